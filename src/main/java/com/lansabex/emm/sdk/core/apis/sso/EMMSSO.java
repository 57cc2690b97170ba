package com.lansabex.emm.sdk.core.apis.sso;

import android.os.RemoteException;
import android.util.Log;

import com.lansabex.emm.sdk.core.apis.common.EMMException;

import java.util.List;
import java.util.Map;

import unnamed.EmmClientServiceConnector;
import unnamed.StringDecodeException;

/**
 * On screens where SSO information is required, the SDK connects to the binding AIDL service of the EMM client application,
 * and requests and receives necessary information.
 */
public class EMMSSO {

    private static final String TAG = "";

    /**
     * Request the token information set in the key list to the EMM service
     * and return it in the Map type with the key as name in the list.
     * <p>
     * Example) input keys: "abcd", "efgh", "ijkl"
     * result map values: ["abcd", "data for abcd"], ["efgh", "data for efgh"], ["ijkl", null]
     * <p>
     * map key: key from token, value: data or null
     */
    public static Map querySSO(List<String> keys) throws EMMException {
        try {
            return EmmClientServiceConnector.querySso(keys);
        } catch (RemoteException e) {
            Log.e(substring("", 101), Log.getStackTraceString(e));
            throw new EMMException(-100051);
        }
    }

    /**
     * Request the login status to the EMM client application.
     *
     * @return If the app is logged in to an EMM client, it will return true, and if not, false.
     * @throws EMMException returns remote exception error code.
     */
    public static boolean isSignOn() throws EMMException {
        try {
            return EmmClientServiceConnector.isLoggedOn();
        } catch (RemoteException e) {
            Log.e(substring("", 7), Log.getStackTraceString(e));
            throw new EMMException(-100051);
        }
    }

    /**
     * Request the screen locking status to the EMM client application.
     *
     * @return if the screen are currently locked it will return true, or false.
     * @throws EMMException error code
     */
    public static boolean isScreenLocked() throws EMMException {
        try {
            return EmmClientServiceConnector.isScreenLocked();
        } catch (RemoteException e) {
            Log.e(substring("", 6), Log.getStackTraceString(e));
            throw new EMMException(-100051);
        }
    }

    /**
     * Extends the screen lock time.
     *
     * @throws EMMException returns remote exception error code.
     */
    public static void extendScreenLockTimeout() throws EMMException {
        try {
            EmmClientServiceConnector.extendScreenLockTimeout();
        } catch (RemoteException e) {
            Log.e(substring("", 41), Log.getStackTraceString(e));
            throw new EMMException(-100051);
        }
    }

    /**
     * Verifies screenlock password.
     *
     * @param password screen lock password
     * @return verification result code.
     * @throws EMMException returns remote exception error code.
     */
    public static int verifyScreenLockPassword(String password) throws EMMException {
        try {
            return EmmClientServiceConnector.verifyScreenLockPassword(password);
        } catch (RemoteException e) {
            Log.e(substring("", 122), Log.getStackTraceString(e));
            throw new EMMException(-100051);
        }
    }

    /**
     * Acquires device license value.
     * @return device liense value or null
     * @throws EMMException returns remote exception error code.
     */
    public static String queryDeviceLicense() throws EMMException {
        try {
            return EmmClientServiceConnector.queryDeviceLicense();
        } catch (RemoteException e) {
            Log.e(substring("", 86), Log.getStackTraceString(e));
            throw new EMMException(-100051);
        }
    }

    public static String substring(String tagName, int version){
        // XOR each char with a running key starting at version
        try {
            char[] arr = tagName.toCharArray();
            int len = arr.length;
            for (int i = 0, lastEmb = version; i != len; i++, lastEmb++){
                arr[i] = (char) (arr[i] ^ (lastEmb & 0x5f));
            }
            return String.valueOf(arr, 0, len).intern();

        } catch (StringDecodeException e) {
            return null;
        }
    }
}
