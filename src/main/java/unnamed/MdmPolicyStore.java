package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.local.policy.MDMPolicyPrivate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device (MDM) policy values (Camera, Gps ...) from the JSON that MDMPolicyPrivate holds. The start
 * intent brings it as the extra "MDM_POLICY" (the key the client service answers it under).
 */
public class MdmPolicyStore {
    static final String EXTRA_MDM_POLICY = "MDM_POLICY";

    public static boolean loadFromIntent(Context context, Intent intent) throws EMMException {
        Bundle extras = intent.getExtras();
        String policy = extras == null ? null : extras.getString(EXTRA_MDM_POLICY);
        if (policy == null || policy.isEmpty()) {
            throw new EMMException(-100104);
        }
        MDMPolicyPrivate.setMDMPolicy(policy);
        return true;
    }

    public static String getValue(String key, String defaultValue) throws EMMException {
        String policy = MDMPolicyPrivate.getMDMPolicy();
        if (policy == null) {
            return defaultValue;
        }
        try {
            return new JSONObject(policy).optString(key, defaultValue);
        } catch (JSONException e) {
            throw new EMMException(-100003);
        }
    }

    public static void clear() {
        MDMPolicyPrivate.setMDMPolicy(null);
    }
}
