package com.lansabex.emm.sdk.provisioning.internal.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON that ProvisioningApis reports: {"code": int, "message": text, "data": [ {...} ]}.
 * "data" is present only when there is a value; its one object holds the named results.
 */
public class ResultManager {
    private static final String[] PROVISION_KEYS = {"ClientPublicKey", "ClientPrivateKey", "ServerPublicKey",
            "DeviceId", "License", "MobileId", "UserId", "TenantId", "UserInformation", "ServiceMode",
            "AppDeployType", "ShowEmptyProfileNotification", "Nonce", "SharedDeviceType", "ContainerId"};

    public static JSONObject jsonResult(int code, String msg, String value, String key) {
        JSONObject data = null;
        if (value != null && key != null) {
            data = new JSONObject();
            put(data, key, value);
        }
        return build(code, msg, data);
    }

    /** values: the 15 results of a provision, in PROVISION_KEYS order. */
    public static JSONObject jsonResultForProvision(int code, String msg, String[] values) {
        return build(code, msg, named(values));
    }

    public static JSONObject jsonResultForKNOXProvision(int code, String msg, String[] values) {
        return build(code, msg, named(values));
    }

    /** values: client public key, client private key, server public key. */
    public static JSONObject jsonResultForRSAKey(int code, String msg, String[] values) {
        return build(code, msg, named(values));
    }

    /** values: client public key, client private key, server public key, device id. */
    public static JSONObject jsonResultForSaveTempDevice(int code, String msg, String[] values) {
        return build(code, msg, named(values));
    }

    private static JSONObject named(String[] values) {
        if (values == null) {
            return null;
        }
        JSONObject data = new JSONObject();
        for (int i = 0; i < values.length && i < PROVISION_KEYS.length; i++) {
            put(data, PROVISION_KEYS[i], values[i]);
        }
        return data;
    }

    private static JSONObject build(int code, String msg, JSONObject data) {
        JSONObject result = new JSONObject();
        put(result, "code", code);
        put(result, "message", msg);
        if (data != null) {
            put(result, "data", new JSONArray().put(data));
        }
        return result;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignore) {
        }
    }
}
