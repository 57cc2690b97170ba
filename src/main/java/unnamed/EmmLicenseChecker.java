/*
 * Holds a session as one JSON string in static sessionData and answers questions from it.
 * loadSession fills it from Intent extras and decrypts it first when the client belongs to a
 * family. readSessionField parses the root, parses one nested JSON string held inside it, and
 * returns a named field. getSessionField, hasSessionValue, isWithinValidPeriod and isInList all
 * build on readSessionField. Every read parses the whole document again, and JSON failures become
 * EMMException -100003.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.apis.sso.EMMSSO;
import com.lansabex.emm.sdk.core.local.info.EMMClientInfo;
import com.lansabex.emm.sdk.core.local.security.EMMSDKSecurityManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EmmLicenseChecker {
   /**
    * Null until setSessionData is called, and clearSession sets it back to null.
    */
   private static String sessionData = null;
   private static final String emptyDefault = "";
   private static final String emptyValue = "";

   /**
    * Stores the value unchecked, null or empty included; only loadSession checks the value before
    * calling this.
    */
   public static boolean setSessionData(String poszt) {
      try {
         sessionData = poszt;
         return true;
      } catch (EmmParseException e) {
         return false;
      }
   }

   public static boolean loadSession(Context context, Intent intent) throws EMMException {
      try {
         if(intent == null) {
            throw new EMMException(-100101);
         } else {
            BaseBundle extras = intent.getExtras();
            if(extras == null) {
               throw new EMMException(-100101);
            } else {
               String session;
               // Family members read a different extra and decrypt it with the family alias.
               if(EMMClientInfo.hasFamily()) {
                  // Family members receive the session encrypted with the family key
                  String encrypted = extras.getString(EMMSSO.substring("", 44));
                  byte[] family = EMMClientInfo.getFamily();
                  // The alias is derived only while none is set, so later calls reuse it even if
                  // EMMClientInfo's family changes.
                  if(EmmConfigLoader.getFamilyAlias() == null) {
                     EmmConfigLoader.setFamilyAlias(EMMSDKSecurityManager.getFamilyKey(family));
                  }

                  session = CryptoFacade.getInstance(context).decryptTextQuiet(encrypted, EmmConfigLoader.getFamilyAlias(), true);
               } else {
                  session = extras.getString(EMMSSO.substring("", 9));
               }

               // A null or empty session throws -100101 instead of returning false.
               if(session != null && !session.equalsIgnoreCase("")) {
                  setSessionData(session);
                  return true;
               } else {
                  throw new EMMException(-100101);
               }
            }
         }
      } catch (EmmParseException e) {
         return false;
      }
   }

   public static String getSessionData() {
      return sessionData;
   }

   public static boolean hasSessionValue() {
      if(getSessionData() != null && !"".equals(getSessionData()) && !getSessionData().isEmpty()) {
         boolean result = false;

         try {
            result = false;
            // True only when the field exists and is non-empty. An EMMException from the read is
            // swallowed, leaving the result false.
            boolean empty = "".equals(getSessionField(EMMSSO.substring("", 111)));
            if(!empty) {
               result = true;
            }
         } catch (EMMException e) {
            ;
         }

         return result;
      } else {
         return false;
      }
   }

   public static String getSessionField(String tokenName) throws EMMException {
      String data = getSessionData();
      // With no session this returns "" instead of throwing as readSessionField does.
      if(data == null) {
         return "";
      } else {
         String token = readSessionField(tokenName);
         if(token == null) {
            token = "";
         }
         return token;
      }
   }

   public static boolean isWithinValidPeriod() throws EMMException {
      try {
         // A session field gives the name of a second field, whose value is itself JSON holding
         // the start and end dates.
         JSONObject period = new JSONObject(readSessionField(readSessionField(EMMSSO.substring("", 78))));
         String startDate = period.getString(EMMSSO.substring("", 11));
         String endDate = period.getString(EMMSSO.substring("", 90));
         Calendar now = Calendar.getInstance();
         Locale locale = Locale.getDefault();
         String today = (new SimpleDateFormat(EMMSSO.substring("", 120), locale)).format(now.getTime());

         try {
            // Both ends are inclusive, so a today equal to endDate passes. A parse failure becomes
            // -100003.
            return parseDateMillis(today) >= parseDateMillis(startDate) && parseDateMillis(today) <= parseDateMillis(endDate);
         } catch (Exception e) {
            throw new EMMException(-100003);
         }
      } catch (JSONException e) {
         throw new EMMException(-100003);
      }
   }

   private static long daysBetween(String from, String to) throws ParseException {
      try {
         Locale locale = Locale.getDefault();
         SimpleDateFormat format = new SimpleDateFormat(EMMSSO.substring("", 113), locale);
         Date start = format.parse(from);
         Date end = format.parse(to);
         long diff = end.getTime() - start.getTime();
         // Integer division truncates toward zero, so 36 hours gives 1 and a "to" 12 hours before
         // "from" gives 0.
         return diff / 86400000L;
      } catch (EmmParseException e) {
         return 0L;
      }
   }

   private static long parseDateMillis(String ujido) throws ParseException {
      try {
         Locale locale = Locale.getDefault();
         SimpleDateFormat format = new SimpleDateFormat(EMMSSO.substring("", 94), locale);
         // Parsed with the default locale and SimpleDateFormat's default time zone, so "today" and
         // the stored dates are compared on the same basis.
         return format.parse(ujido).getTime();
      } catch (EmmParseException e) {
         return 0L;
      }
   }

   public static void clearSession() {
      sessionData = null;
   }

   private static String readSessionField(String tag) throws EMMException {
      try {
         String jsondoc = sessionData;
         if(sessionData == null) {
            // Without a session every field read fails with -100101.
            throw new EMMException(-100101);
         }

         JSONObject root = new JSONObject(jsondoc);
         // The inner object is stored as a string, so it needs a second parse. A missing field or
         // bad JSON becomes -100003.
         JSONObject inner = new JSONObject(root.getString(EMMSSO.substring("", 114)));
         return inner.getString(tag);
      } catch (JSONException json) {
         throw new EMMException(-100003);
      }
   }

   public static boolean isInList(String legacyValue) throws EMMException {
      boolean found = false;

      String list = readSessionField(EMMSSO.substring("", 72));
      // A list that lacks the value even as a substring returns false without splitting, and a
      // missing session still throws from readSessionField.
      if(list != null && !list.isEmpty() && list.contains(legacyValue)) {
         boolean hasFirst = list.contains("");
         boolean hasSecond = list.contains("");
         Object parts;
         if(hasFirst || !hasSecond) {
            parts = list.split("");
         } else {
            parts = list.split("");
         }

         for (String value : (String[]) parts) {
            if (value.equals(legacyValue)) {
               found = true;
            }
         }
      }

      return found;
   }
}
