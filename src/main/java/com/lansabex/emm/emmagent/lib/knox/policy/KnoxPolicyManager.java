package com.lansabex.emm.emmagent.lib.knox.policy;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.Map;

import unnamed.StringUtils;

/**
 * Knox Policy API interface
 */
@SuppressWarnings("unused")
public final class KnoxPolicyManager extends AbstractManager {
    /**
     * All three values are fixed per instance and sent with every policy map call. A different
     * level, container or trigger needs a new instance.
     */
    private final String policyLevel;

    private final String targetContainerId;

    private final String targetTriggerId;

    private KnoxPolicyManager(String level, String containerId, String triggerId) {
        this.policyLevel = level;
        this.targetContainerId = containerId;
        this.targetTriggerId = triggerId;
    }

    /**
     * Create a KnoxPolicyManager
     *
     * @param policyLevel policy level
     * @param containerId target containerId
     * @param triggerId trigger id
     * @return new {@link KnoxPolicyManager}
     */
    public static KnoxPolicyManager getInstance(String policyLevel, String containerId, String triggerId) {
        return new KnoxPolicyManager(policyLevel, containerId, triggerId);
    }

    /**
     * get Policy map from agent
     *
     * @param excludes policy to exclude. returned policy map won't have those policies
     * @return policy map
     * @throws EMMAgentLibException EMMAgentLibException
     */
    public Map<String, Map> getKnoxPolicies(String... excludes) throws EMMAgentLibException {
        Map<String, Map> policies = null;
        final String OBJECT_DATA_KEY = "ObjectData";
        final String POLICY_MAP_KEY = "KnoxPolicyMap";

        try {
            Map objectData = (Map) checkAPIResult(agentBridge.getKnoxPolicyMap(policyLevel, targetContainerId, targetTriggerId, excludes), OBJECT_DATA_KEY);
            // Map.get gives null when the key is absent, so callers may receive null rather than
            // an empty map.
            policies = (Map<String, Map>) objectData.get(POLICY_MAP_KEY);

        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }

        return policies;
    }

    /**
     * get Policy's audit result
     *
     * @param category policy type
     * @param actionName action name
     * @return policy's audit result string
     * @throws EMMAgentLibException EMMAgentLibException
     */
    public String getPolicyAuditResult(String category, String actionName) throws EMMAgentLibException {
        String result = null;
        try {
            // Only the container id is sent here. policyLevel and targetTriggerId play no part in
            // audit lookups.
            result = (String) checkAPIResult(agentBridge.getKnoxActionResult(targetContainerId, category, actionName), "PrimitiveData");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }

        return result;
    }
}
