package com.lansabex.emm.emmagent.lib.policy;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.service.general.inventory.notification.NotificationInventoryEntity;

import java.util.Map;

import unnamed.StringUtils;

/**
 * Policy Lib interface
 */
@SuppressWarnings("unused")
public final class PolicyManager extends AbstractManager {
    /**
     * Both are fixed per instance and sent with every getPolicies call, so changing either needs a
     * new manager.
     */
    private final String policyLevel;

    private final String triggerId;

    private PolicyManager(String level, String triggerId) {
        this.policyLevel = level;
        this.triggerId = triggerId;
    }

    /**
     * Create a PolicyManager
     *
     * @param policyLevel policy level
     * @param triggerId   trigger ID
     * @return new {@link PolicyManager}
     */
    public static PolicyManager getInstance(String policyLevel, String triggerId) {
        return new PolicyManager(policyLevel, triggerId);
    }

    /**
     * get Policy map from agent
     *
     * @param policyNames policy groups to return (the client's callers read exactly these); none returns them all
     * @return policy map
     * @throws EMMAgentLibException EMMAgentLibException
     */
    public Map<String, Map> getPolicies(String... policyNames) throws EMMAgentLibException {
        Map<String, Map> policies = null;
        final String OBJECT_DATA_KEY = "ObjectData";
        final String POLICY_MAP_KEY = "PolicyMap";

        try {
            // With no names passed, varargs gives the bridge an empty array, not null.
            Map objectData = (Map) checkAPIResult(agentBridge.getPolicyMap(policyLevel, triggerId, policyNames), OBJECT_DATA_KEY);
            // Null when the response has no "PolicyMap" entry.
            policies = (Map<String, Map>) objectData.get(POLICY_MAP_KEY);

        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }

        return policies;
    }

    /**
     * get Policy's audit result
     *
     * @param policyGroup policy type
     * @param actionName  action name
     * @return policy's audit result string
     * @throws EMMAgentLibException EMMAgentLibException
     */
    public String getPolicyAuditResult(String policyGroup, String actionName) throws EMMAgentLibException {
        String result = null;
        final String KNOX_KEY = "PrimitiveData";

        try {
            // Unlike KnoxPolicyManager, no container id is involved, and policyLevel and triggerId
            // are not sent either.
            result = (String) checkAPIResult(agentBridge.getActionResult(policyGroup, actionName), KNOX_KEY);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }

        return result;
    }

    public void setNotificationOption(NotificationInventoryEntity notificationOption) throws EMMAgentLibException {
        try {
            // The entity is sent as a JSON string built by the inherited gson. The reply is
            // checked but discarded, so failures show up only as exceptions.
            checkAPIResult(agentBridge.setNotificationOption(gson.toJson(notificationOption)), "PrimitiveData");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }
}
