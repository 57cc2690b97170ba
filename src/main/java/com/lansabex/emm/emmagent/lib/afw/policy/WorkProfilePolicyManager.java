package com.lansabex.emm.emmagent.lib.afw.policy;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.Map;

import unnamed.StringUtils;

/**
 * WorkProfile 내에서 사용하는 정책을 조회하는 API를 제공하는 클래스
 */
@Deprecated
public final class WorkProfilePolicyManager extends AbstractManager {
    /**
     * Fixed when the instance is built. getInstance always creates a new object, so instances are
     * never shared between callers.
     */
    private final String policyLevel;
    private final String targetProfileId;
    private String targetTriggerId;

    private WorkProfilePolicyManager(String _policyLevel, String _targetProfileId) {
        policyLevel = _policyLevel;
        targetProfileId = _targetProfileId;
    }

    public static WorkProfilePolicyManager getInstance(String policyLevel, String targetProfileId) {
        return new WorkProfilePolicyManager(policyLevel, targetProfileId);
    }

    /**
     * @param policyIds 조회할 정책 ID 목록
     * @return 정책 맵
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    @Deprecated
    public Map<String, Map> getPolicies(String... policyIds) throws EMMAgentLibException {
        // Only the "WorkProfilePolicyMap" entry of the result is returned; a missing entry yields
        // null.
        try {
            return (Map<String, Map>) ((Map<String, Object>) checkAPIResult(
                    agentBridge.getWorkProfilePolicyMap(policyLevel, targetProfileId, policyIds), "ObjectData"))
                    .get("WorkProfilePolicyMap");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }
}
