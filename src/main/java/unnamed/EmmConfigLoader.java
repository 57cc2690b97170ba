/*
 * Keeps process-wide static state for the SDK: an enabled flag, a key byte array and a family
 * alias. loadEnabledFlag and restoreFromIntent fill that state from an Intent's extras, and
 * addKeyToBundle writes a key back into a Bundle. loadConfiguration fetches a FIPS flag, a seed
 * and five configuration strings from EmmClientServiceConnector and hands each to its store before
 * EmmStartupHelper.initialize runs. Every field is static, so all callers in the process share one
 * copy.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.apis.sso.EMMSSO;
import com.lansabex.emm.sdk.core.local.info.EMMInfo;
import com.lansabex.emm.sdk.core.local.license.EMMLicense;
import com.lansabex.emm.sdk.core.local.policy.EMMPolicyPrivate;
import com.lansabex.emm.sdk.core.local.policy.MDMPolicyPrivate;
import com.lansabex.emm.sdk.core.local.security.EMMSDKSecurityManager;
import com.lansabex.emm.sdk.core.local.userpreference.EMMUserPreferencePrivate;
import com.lansabex.emm.sdk.core.local.utils.Utils;

public class EmmConfigLoader {
   /**
    * Fallback for the enabled flag when the Intent has no extras or lacks the entry; it is
    * assigned only here.
    */
   private static boolean defaultEnabled = false;
   /**
    * Public, so code can write it directly without going through setEnabled.
    */
   public static boolean enabled = false;
   /**
    * Assigned only here, so restoreFromIntent with an extras-less Intent stores a null key.
    */
   private static byte[] defaultKey = null;
   public static byte[] key = null;
   /**
    * When non-null, addKeyToBundle sends the family seed for this alias instead of key.
    */
   private static String familyAlias = null;
   public static final String TAG = EmmConfigLoader.class.getName().concat(" ");

   public static void setEnabled(boolean value) {
      enabled = value;
   }

   /**
    * Only checks for null, so a zero-length array still counts as a key.
    */
   public static boolean hasKey() {
      boolean result = false;

      try {
         if(key != null) {
            result = true;
         }
      } catch (EmmInitException e) {
      }

      return result;
   }

   public static void setFamilyAlias(String alias) {
      familyAlias = alias;
   }

   public static boolean isEnabled() {
      return enabled;
   }

   private static void setKey(byte[] value) {
      key = value;
   }

   public static void clearKey() {
      key = null;
   }

   /**
    * A null intent fails at getExtras with a NullPointerException that this catch does not cover;
    * otherwise the method returns true.
    */
   public static boolean loadEnabledFlag(Intent intent) {
      try {
         Bundle extras = intent.getExtras();
         setEnabled(extras != null?extras.getBoolean(EMMSSO.substring("", 66), defaultEnabled):defaultEnabled);
         return true;
      } catch (EmmInitException e) {
         return false;
      }
   }

   /**
    * EMMSDKSecurityManager.initialize always runs before the key is stored. If the extras lack the
    * entry, getByteArray yields null and the key becomes null while the method still returns true.
    */
   public static boolean restoreFromIntent(Intent intent) {
      boolean b;
      if(intent != null) {
         Bundle extras = intent.getExtras();
         byte[] seed = extras != null?extras.getByteArray(EMMSSO.substring("", 54)):defaultKey;
         EMMSDKSecurityManager.initialize();
         setKey(seed);
         b = true;
      } else {
        clearKey();
        b = false;
      }
      return b;
   }

   public static byte[] getKey() {
      return key;
   }

   public static String getFamilyAlias() {
      return familyAlias;
   }

   // Puts the family seed, or the plain key when no family alias is set, into the bundle
   public static Bundle addKeyToBundle(Bundle bundle) throws EMMException {
      // A null bundle is rejected with -100002 before any state is read.
      if(bundle == null) {
         throw new EMMException(-100002);
      } else {
         String familyAlias = getFamilyAlias();
         byte[] key = familyAlias == null?getKey():EMMSDKSecurityManager.getFamilySeed(familyAlias);
         bundle.putByteArray(EMMSSO.substring("", 65), key);
         return bundle;
      }
   }

   /**
    * The steps run in a fixed order and each required value is stored as soon as it arrives. If a
    * later step throws, the key and the earlier stores stay set.
    */
   public static void loadConfiguration(Context context) throws RemoteException, EMMException {
      try {
         String fipsMode = EmmClientServiceConnector.getEmmInfo(EMMSSO.substring("", 114));
         // An empty or missing FIPS value ends the load with -100001 before anything is stored.
         if(fipsMode != null && !fipsMode.isEmpty() && !fipsMode.equals("")) {
            // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true and
            // "yes" gives false.
            EMMPolicyPrivate.setFIPSMode(Boolean.valueOf(fipsMode));
            // The seed string is turned into bytes with the platform default charset.
            byte[] seed = EmmClientServiceConnector.getCommunicationSeed().getBytes();
            // An empty seed falls through to the -100001 throw below.
            if(seed != null && seed.length != 0) {
               setKey(seed);
               String policy = EmmClientServiceConnector.getEmmInfo(EMMSSO.substring("", 59));
               // Each of the five strings must be non-empty, and each missing one has its own
               // code, -100102 to -100105.
               if(policy == null || policy.isEmpty() || policy.equals("")) {
                  Utils.DebugLoge(TAG, EMMSSO.substring("", 51));
                  throw new EMMException(-100102);
               }

               EMMPolicyPrivate.setPolicy(policy);
               String license = EmmClientServiceConnector.getEmmInfo(EMMSSO.substring("", 44));
               if(license == null || license.isEmpty() || license.equals("")) {
                  Utils.DebugLoge(TAG, EMMSSO.substring("", 125));
                  throw new EMMException(-100101);
               }

               EMMLicense.setLicense(license);
               String emmInfo = EmmClientServiceConnector.getEmmInfo(EMMSSO.substring("", 51));
               if(emmInfo == null || emmInfo.isEmpty() || emmInfo.equals("")) {
                  Utils.DebugLoge(TAG, EMMSSO.substring("", 118));
                  throw new EMMException(-100103);
               }

               EMMInfo.setEMMInfo(emmInfo);
               String mdmPolicy = EmmClientServiceConnector.getEmmInfo(EMMSSO.substring("", 94));
               if(mdmPolicy == null || mdmPolicy.isEmpty() || mdmPolicy.equals("")) {
                  Utils.DebugLoge(TAG, EMMSSO.substring("", 102));
                  throw new EMMException(-100104);
               }

               MDMPolicyPrivate.setMDMPolicy(mdmPolicy);
               String userPreference = EmmClientServiceConnector.getEmmInfo(EMMSSO.substring("", 54));
               if(userPreference == null || userPreference.isEmpty() || userPreference.equals("")) {
                  Utils.DebugLoge(TAG, EMMSSO.substring("", 105));
                  throw new EMMException(-100105);
               }

               EMMUserPreferencePrivate.setUserPreference(userPreference);
               // Startup runs only after all five stores have their values.
               EmmStartupHelper.initialize(context);
               return;
            }

            Utils.DebugLoge(TAG, EMMSSO.substring("", 69));
            throw new EMMException(-100001);
         }

         Utils.DebugLoge(TAG, EMMSSO.substring("", 5));
         throw new EMMException(-100001);
      } catch (EmmInitException e) {
      }
   }
}
