package agent;

import android.util.Log;

import java.util.Map;

import logging.Logger2;
import app.registry.ManagerRegistry;

public final class RestrictionPolicy {

    public static final RestrictionPolicy instance = new RestrictionPolicy();

    /**
     * Get the policy value from saved inventory.<br>
     * Utility method for building {@link EmmAgentBase#buildAgentInfoJson()} json string.
     *
     * @param policyCode MDM policy code. <br>
     *                   e.g. "Camera", "Location"
     * @param policyName MDM policy name. <br>
     *                   e.g. "AllowCamera" in "Camera"
     * @return String policy value. default "Allow"
     */
    public static String getPolicyValue(String policyCode, String policyName) {
        // "Allow" is returned when the cache has no map or no entry for the code, or when the
        // lookup throws.
        String policy = "Allow";//default value

        try {
            Map policies = ((EmmPolicyCache)ManagerRegistry.getAgentManager()).getPolicies();
            if (policies != null && policies.containsKey(policyCode)) {
                // If the code exists but the name is missing from its map, the "Allow" default is kept.
                Object value = ((Map) policies.get(policyCode)).get(policyName);
                if (value != null) {
                    policy = (String) value;
                }
            }
        } catch (Exception e) {
            Logger2.error(RestrictionPolicy.class, true, Log.getStackTraceString(e));
        }
        Logger2.debug(RestrictionPolicy.class, "Code : " + policyCode + ", Name : " + policyName + ", Result : " + policy);
        return policy;
    }
}
