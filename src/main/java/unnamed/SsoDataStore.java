/*
 * Keeps one SSO JSON string in a static field shared by all callers. loadFromIntent reads it from
 * an intent's extras, decrypting it with a cached family key when the client info reports a
 * family, and stores it. The typed getters then parse the whole string again on each call to read
 * one key. clear drops the string, so the getters fall back to their defaults.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.apis.sso.EMMSSO;
import com.lansabex.emm.sdk.core.local.info.EMMClientInfo;
import com.lansabex.emm.sdk.core.local.security.EMMSDKSecurityManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoDataStore {
	private static final String EMPTY = "";

	private static String jsonData = null;

	/**
	 * The default is returned only while no string is stored; a missing key or a value of the
	 * wrong type throws EMMException(-100003) instead.
	 */
	public static long getLong2(String key, long defaultValue)
			throws EMMException {
		if (getJsonData() == null) {
			return defaultValue;
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			return jsonObj.getLong(key);
		} catch (JSONException e) {
			throw new EMMException(-100003);
		}
	}

	public static String getString2(String key, String defaultValue)
			throws EMMException {
		if (getJsonData() == null) {
			return defaultValue;
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			return jsonObj.getString(key);
		} catch (JSONException e) {
			throw new EMMException(-100003);
		}
	}

	/**
	 * Stores the text without checking it, so malformed JSON only shows up later as -100003 from a
	 * getter.
	 */
	public static boolean setJsonData(String jsonData) {
		try {
			SsoDataStore.jsonData = jsonData;
			return true;
		} catch (EmmSsoException e) {
			return false;
		}
	}

	public static int getInt2(String key, int defaultValue)
			throws EMMException {
		if (getJsonData() == null) {
			return defaultValue;
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			return jsonObj.getInt(key);
		} catch (JSONException e) {
			throw new EMMException(-100003);
		}
	}

	public static boolean loadFromIntent(Context context, Intent intent)
			throws EMMException {
		try {
			// A null intent, missing extras, or a null or empty SSO string all raise -100103.
			if (intent == null) {
				throw new EMMException(-100103);
			}

			BaseBundle b = intent.getExtras();
			if (b == null) {
				throw new EMMException(-100103);
			}

			String ssoData = null;
			if (EMMClientInfo.hasFamily()) {
				String encrypted = b
						.getString(EMMSSO.substring(EMPTY, 58));
				byte[] family = EMMClientInfo.getFamily();

				// The family alias is derived from the family bytes once and reused on later
				// loads.
				if (EmmConfigLoader.getFamilyAlias() == null) {
					EmmConfigLoader.setFamilyAlias(EMMSDKSecurityManager.getFamilyKey(family));
				}

				ssoData = CryptoFacade.getInstance(context)
						.decryptTextQuiet(encrypted,
								EmmConfigLoader.getFamilyAlias(), true);
			} else {
				ssoData = b.getString(EMMSSO.substring(EMPTY, 120));
			}

			if (ssoData == null || ssoData.equalsIgnoreCase(EMPTY)) {
				throw new EMMException(-100103);
			}

			setJsonData(ssoData);

			return true;
		} catch (EmmSsoException e) {
			return false;
		}
	}

	/**
	 * After clear, every getter returns its default until loadFromIntent or setJsonData stores
	 * data again.
	 */
	public static void clear() {
		jsonData = null;
	}

	public static String getJsonData() {
		return jsonData;
	}

	public static boolean getBoolean2(String key, boolean defaultValue)
			throws EMMException {
		if (getJsonData() == null) {
			return defaultValue;
		}

		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			return jsonObj.getBoolean(key);
		} catch (JSONException e) {
			throw new EMMException(-100003);
		}
	}
}
