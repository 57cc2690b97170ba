/*
 * Keeps one static Bundle of policy values, filled either by checkStartupIntent from the start
 * intent's extras or by initialize from the JSON that EMMPolicyPrivate returns; whichever load
 * runs last replaces the earlier one. The getPolicy readers look a key up in that bundle and
 * return the caller's default when the bundle or key is absent, parsing text values into the asked
 * type. reset clears it, after which isPolicySet is false and every reader returns defaults.
 * setIniFile reads its INIFileAllow gate through this same bundle before asking the client
 * service.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.apis.policy.PolicyKeys;
import com.lansabex.emm.sdk.core.local.policy.EMMPolicyPrivate;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the policy values a managed app got at start: the extras of the start intent, or the
 * policy JSON received over the client service (nested objects flattened, so "AppSecurity":
 * {"TextCopyAllow": "false"} gives the key TextCopyAllow). Values may be typed or text.
 */
public class EmmStartupHelper {
    /**
     * Shared by every reader; null until one of the two loaders succeeds, and null again after
     * reset.
     */
    private static Bundle startupBundle;

    public static boolean checkStartupIntent(Context context, Intent intent) throws EMMException {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            // An intent without extras fails with this code and leaves any earlier bundle in
            // place.
            throw new EMMException(-100102);
        }
        // Stores a copy of the extras' mapping, so later puts into the intent's bundle don't reach
        // the stored policy.
        startupBundle = new Bundle(extras);
        return true;
    }

    /**
     * Takes the policy JSON that EMMPolicyPrivate holds.
     */
    public static void initialize(Context context) throws EMMException {
        try {
            Bundle bundle = new Bundle();
            // Builds into a local bundle first, so a parse failure keeps the previous policy
            // instead of leaving a half-filled one.
            flatten(new JSONObject(EMMPolicyPrivate.getPolicy()), bundle);
            startupBundle = bundle;
        } catch (JSONException | NullPointerException e) {
            // Malformed JSON and a NullPointerException both map to this one code.
            throw new EMMException(-100003);
        }
    }

    /**
     * Depth-first: nested leaves land under their own key and the parent name is dropped, so two
     * objects with the same inner key collide and whichever is visited last wins.
     */
    private static void flatten(JSONObject json, Bundle bundle) throws JSONException {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                flatten((JSONObject) value, bundle);
            } else {
                // Numbers, booleans and arrays are all stored as text, so readers parse them back;
                // a JSON null becomes the text "null", which getPolicyString returns instead of
                // the default.
                bundle.putString(key, String.valueOf(value));
            }
        }
    }

    private static Object get(String key) {
        // Null both when nothing is loaded and when the key is missing, so both cases give the
        // caller's default.
        return startupBundle == null ? null : startupBundle.get(key);
    }

    public static int getPolicyInt(Context context, String key, int defaultValue) throws EMMException {
        Object value = get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // Typed extras are used directly (a Long is narrowed by intValue); text such as " 30 "
            // is trimmed and parsed to 30.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            // Text that isn't an integer, like "30s", raises this code rather than falling back to
            // the default.
            throw new EMMException(-100012);
        }
    }

    public static String getPolicyString(Context context, String key, String defaultValue) throws EMMException {
        Object value = get(key);
        // Any non-null value, typed or text, is returned through toString.
        return value == null ? defaultValue : value.toString();
    }

    public static boolean getPolicyBoolean(Context context, String key, boolean defaultValue) throws EMMException {
        Object value = get(key);
        if (value == null) {
            return defaultValue;
        }
        // Text is true only when it equals "true" ignoring case after trimming; "yes" or "1" gives
        // false, not the default.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString().trim());
    }

    public static void reset() {
        startupBundle = null;
    }

    public static Bundle getStartupBundle() {
        // Hands out a copy, so callers can't change the stored policy through it.
        return startupBundle == null ? null : new Bundle(startupBundle);
    }

    public static boolean isPolicySet(Context context) {
        // Only says a bundle was loaded; any given key may still be absent from it.
        return startupBundle != null;
    }

    /**
     * The INI file the EMM client holds for this app, when the INIFileAllow policy allows it;
     * null otherwise.
     */
    public static String setIniFile(Context context) throws EMMException {
        // Read from the startup bundle, so with nothing loaded the default decides.
        if (!getPolicyBoolean(context, PolicyKeys.Security.AS.KEY_INIFileAllow,
                PolicyKeys.Security.AS.DEF_INIFileAllow)) {
            return null;
        }
        try {
            // Asks the client service for this package's file; a RemoteException becomes code
            // -100010.
            return EmmClientServiceConnector.getIniFile(context.getPackageName());
        } catch (RemoteException e) {
            throw new EMMException(-100010);
        }
    }
}
