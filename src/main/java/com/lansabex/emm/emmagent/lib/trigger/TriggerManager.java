package com.lansabex.emm.emmagent.lib.trigger;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.core.profile.general.policy.PolicyLevel;
import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.lib.knox.policy.KnoxPolicyManager;
import com.lansabex.emm.emmagent.lib.policy.PolicyManager;

import java.util.List;
import java.util.Map;

/**
 * Trigger 를 제어하는 인터페이스를 제공한다.
 *
 */
public final class TriggerManager extends AbstractManager {
    private static TriggerManager instance;

    /**
     * Holder class: getInstance returns this INSTANCE, created once on first access.
     */
    public static final class Singleton {
        private static final TriggerManager INSTANCE = new TriggerManager();

        private  Singleton() {
            /* Do absolutely nothing. */
        }
    }

    private TriggerManager() {
        // prevent initialization
    }

    /**
     * 해당 Process의 {@link TriggerManager} 인스턴스를 조회한다.
     * @return {@link TriggerManager} 인스턴스
     */
    public static TriggerManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 트리거 {@link List} 를 반환한다.
     * @return 트리거 {@link List}
     * @throws EMMAgentLibException Agent와 연동이 되지 않은 경우
     */
    public List<Map<String, Object>> getTriggerList() throws EMMAgentLibException {
        List<Map<String, Object>> triggers = null;

        try {
            // Only the List type is checked at runtime. The element Maps and their entries are
            // unchecked, so a mismatch shows up where the caller reads them.
            triggers = (List<Map<String, Object>>)checkAPIResult(agentBridge.getTrigger(null), "ArrayData");
        } catch(RemoteException e) {
            throw new EMMAgentLibException(e);
        }

        // Reached only when the remote call succeeded, since the catch rethrows. The list is
        // returned as received.
        return triggers;
    }

    /**
     * 트리거 상태를 동기화한다.
     * @return 결과값. "true"가 아니면 실패이다.
     * @throws EMMAgentLibException Agent와 연동이 되지 않은 경우
     */
    public String syncTriggerState() throws EMMAgentLibException {
        try {
            // Returned unparsed, unlike the Boolean.parseBoolean methods in the other managers, so
            // callers must compare the value to "true" themselves.
            return (String)checkAPIResult(agentBridge.syncTriggerState(), "PrimitiveData");
        } catch(RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }
    /**
     * {@link PolicyManager} 인스턴스를 받아온다.
     * @param triggerName 트리거 이름.
     * @return {@link PolicyManager} 인스턴스
     */
    public PolicyManager getGeneralPolicyManager(String triggerName) {
        // No remote call happens here, so no EMMAgentLibException is thrown. The manager is scoped
        // to the PROFILE policy level and this trigger name.
        return PolicyManager.getInstance(PolicyLevel.PROFILE.getName(), triggerName);
    }

    /**
     * {@link KnoxPolicyManager} 인스턴스를 받아온다.
     * @param triggerName 트리거 이름.
     * @param policyGroupName {@link KnoxPolicyManager} 인스턴스를 받아올 시 넘길 구분용 인자.
     * @return {@link KnoxPolicyManager} 인스턴스
     */
    public KnoxPolicyManager getKnoxPolicyManager(String triggerName, String policyGroupName) {
        // The PROFILE policy level, the container named by policyGroupName, and this trigger name.
        return KnoxPolicyManager.getInstance(PolicyLevel.PROFILE.getName(), policyGroupName, triggerName);
    }
}
