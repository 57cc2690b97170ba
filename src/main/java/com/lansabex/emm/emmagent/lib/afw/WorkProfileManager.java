/*
 * Exposes work-profile calls through one process-wide instance. Create, fetch and remove requests
 * go to agentBridge, and each reply passes through checkAPIResult with the expected payload kind:
 * "PrimitiveData" for the string results and "ObjectData" for the map. A RemoteException from the
 * bridge is rethrown through StringUtils.wrapException. The three policy accessors differ only in
 * the PolicyLevel name they pass with the profile id.
 */
package com.lansabex.emm.emmagent.lib.afw;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.core.profile.general.policy.PolicyLevel;
import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.afw.policy.WorkProfilePolicyManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.Map;

import unnamed.StringUtils;

@Deprecated
public final class WorkProfileManager extends AbstractManager {
    private WorkProfileManager() {
    }

    /**
     * INSTANCE is created when this holder class is first loaded, so getInstance needs no locking.
     */
    public static final class Singleton {
        private static final WorkProfileManager INSTANCE = new WorkProfileManager();

        public static WorkProfileManager getInstance() {
            return INSTANCE;
        }

        private Singleton() {
        }
    }

    /**
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    @Deprecated
    public String createWorkProfile() throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(agentBridge.createWorkProfile(), "PrimitiveData");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    @Deprecated
    public Map<String, Object> getWorkProfileEntity() throws EMMAgentLibException {
        try {
            // The cast is unchecked, so a payload that is not a Map fails here with
            // ClassCastException.
            return (Map<String, Object>) checkAPIResult(agentBridge.getWorkProfile(), "ObjectData");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    @Deprecated
    public String removeWorkProfile() throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(agentBridge.removeWorkProfile(), "PrimitiveData");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    @Deprecated
    public WorkProfilePolicyManager getCurrentPolicyManager(String profileId) {
        // Each call builds a new policy manager; none is cached, so repeated calls give distinct
        // objects.
        return WorkProfilePolicyManager.getInstance(PolicyLevel.CURRENT.getName(), profileId);
    }

    @Deprecated
    public WorkProfilePolicyManager getInitialPolicyManager(String profileId) {
        return WorkProfilePolicyManager.getInstance(PolicyLevel.INITIAL.getName(), profileId);
    }

    @Deprecated
    public WorkProfilePolicyManager getProfilePolicyManager(String profileId) {
        return WorkProfilePolicyManager.getInstance(PolicyLevel.PROFILE.getName(), profileId);
    }

    public static WorkProfileManager getInstance() {
        return Singleton.getInstance();
    }
}
