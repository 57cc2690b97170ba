package com.lansabex.emm.sdk.core.apis.policy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.lansabex.emm.sdk.core.apis.common.EMMException;

import unnamed.EmmConfigLoader;
import unnamed.EmmLicenseChecker;
import unnamed.EmmStartupHelper;
import unnamed.MdmPolicyStore;
import unnamed.PolicyException;
import unnamed.PolicyRestorer;
import unnamed.SsoDataStore;

public class EMMPolicy {

    /**
     * Obtain the value (INT type) configured in Policy with the given policy key
     *
     * @param key policy key
     * @param defaultValue If there is no value that matches the policy key set on Policy, return default.
     * @return the policy value, or 0 when the value is unobtainable.
     */
    public static int getPolicyVal(Context context, String key, int defaultValue) throws EMMException {
        try {
            return EmmStartupHelper.getPolicyInt(context, key, defaultValue);
        } catch (PolicyException e) {
            return 0;
        }
    }

    /**
     * Obtain the value (String type) configured in Policy with the given policy key
     *
     * @param key policy key
     * @param defaultValue If there is no value that matches the policy key set on Policy, return default.
     * @return the policy value, or null when the value is unobtainable.
     */
    public static String getPolicyVal(Context context, String key, String defaultValue) throws EMMException {
        try {
            return EmmStartupHelper.getPolicyString(context, key, defaultValue);
        } catch (PolicyException e) {
            return null;
        }
    }

    /**
     * Obtain the value (boolean type) configured in Policy with the given policy key
     *
     * @param key policy key
     * @param defaultValue If there is no value that matches the policy key set on Policy, return default.
     * @return the policy value, or false when the value is unobtainable.
     */
    public static boolean getPolicyVal(Context context, String key, boolean defaultValue) throws EMMException {
        try {
            return EmmStartupHelper.getPolicyBoolean(context, key, defaultValue);
        } catch (PolicyException e) {
            return false;
        }
    }

    /**
     * Remove all polices set to the SDK.
     */
    public static void clearPolicy() {
        try {
            EmmStartupHelper.reset();
            EmmLicenseChecker.clearSession();
            EmmConfigLoader.setEnabled(false);
            EmmConfigLoader.clearKey();
            SsoDataStore.clear();
            MdmPolicyStore.clear();
        } catch (PolicyException e) {
        }
    }

    /**
     * Obtain the policy Bundle data received by the SDK.
     *
     * @return the Bundle, or null when it is unobtainable.
     */
    public static Bundle getRecvBundle() throws EMMException {
        try {
            return EmmConfigLoader.addKeyToBundle(EmmStartupHelper.getStartupBundle());
        } catch (PolicyException e) {
            return null;
        }
    }

    /**
     * Check whether the policy was set.
     */
    public static boolean havePolicySet(Context context) {
        try {
            return EmmStartupHelper.isPolicySet(context)
                    && EmmLicenseChecker.hasSessionValue();
        } catch (PolicyException e) {
        }
        return false;
    }

    /**
     * Policy processes, locates, reads and sets tasks working on the INI file based on the given context.
     */
    public static String setINIFile(Context context) throws EMMException {
        return EmmStartupHelper.setIniFile(context);
    }

    /**
     * Request the policy key data from the service of the EMM client application.
     */
    public static void setRecvAIDL(Context context) throws RemoteException, EMMException {
        EmmConfigLoader.loadConfiguration(context);
    }

    /**
     * Set an intent of the policy key data transferred from the EMM client application as parameters.
     * Apply the parameter policy key data to the SDK.
     */
    public static boolean setRecvIntent(Context context, Intent receviedIntent) throws EMMException {
        if (receviedIntent == null || context == null) {
            throw new EMMException(-100002);
        }

        boolean result;
        result = EmmConfigLoader.loadEnabledFlag(receviedIntent);
        result = EmmConfigLoader.restoreFromIntent(receviedIntent) && result;
        result = EmmStartupHelper.checkStartupIntent(context, receviedIntent) && result;
        result = EmmLicenseChecker.loadSession(context, receviedIntent) && result;
        result = SsoDataStore.loadFromIntent(context, receviedIntent) && result;
        result = MdmPolicyStore.loadFromIntent(context, receviedIntent) && result;
        result = PolicyRestorer.restoreFromIntent(context, receviedIntent) && result;

        return result;
    }
}
