package com.lansabex.emm.sdk.core.apis.policy;

import com.lansabex.emm.sdk.core.apis.common.EMMException;

import unnamed.MdmPolicyException;
import unnamed.MdmPolicyStore;

public class MDMPolicy {
    /**
     * Obtain the value set on MDM Policy.
     *
     * @param key policy key
     * @param defaultValue If there is no value that matches the policy key set on MDM Policy, return the default value.
     * @return returns policy value, or null when the value is unobtainable.
     */
    public static String getMDMPolicyVal(String key, String defaultValue) throws EMMException {
        try {
            return MdmPolicyStore.getValue(key, defaultValue);
        } catch (MdmPolicyException e) {
            return null;
        }
    }
}
