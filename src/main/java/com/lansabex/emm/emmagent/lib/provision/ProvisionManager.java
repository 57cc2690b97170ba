package com.lansabex.emm.emmagent.lib.provision;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

/**
 * Reads and writes per-tenant provisioning data held by the agent. Every call goes through
 * agentBridge and turns a RemoteException into EMMAgentLibException.
 */
public final class ProvisionManager extends AbstractManager {
    /**
     * Holder class: the instance is created on the first getInstance call, once per process, and
     * class initialization keeps this thread-safe.
     */
    public static final class Singleton {
        private static final ProvisionManager INSTANCE = new ProvisionManager();

        private  Singleton() {
            /* Do absolutely nothing. */
        }
    }

    private ProvisionManager() {
        // prevent initialization
    }

    /**
     * 해당 Process의 {@link ProvisionManager} 인스턴스를 조회한다.
     * @return {@link ProvisionManager} 인스턴스
     */
    public static ProvisionManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 발급받은 DeviceID를 반환한다.
     * @param tenantId 가져와야하는 Device의 tenantId
     * @return 해당 tenant의 deviceId
     */
    public String getDeviceId(String tenantId) throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(agentBridge.getDeviceIdByTenantId(tenantId), "PrimitiveData");
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }

    /**
     * 서버로 부터 받은 public key를 반환한다.
     * @param tenantId 가져와야하는 Server public key의 tenantId
     * @return 해당 tenant의 ServerPublicKey
     */
    public String getServerPublicKey(String tenantId) throws EMMAgentLibException{
        try {
            return (String) checkAPIResult(agentBridge.getServerPublicKey(tenantId), "PrimitiveData");
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }

    /**
     * 인증 정보를 초기화한다.
     * @param tenantId 인증된 테넌트 id
     * @return 결과를 boolean으로 리턴 [true/false]
     * @throws EMMAgentLibException
     */
    public boolean resetProvisionInfo(String tenantId) throws EMMAgentLibException {
        try {
            // Boolean.parseBoolean returns true only for "true" in any case. "false", "1" and null
            // all give false, so a false result does not tell a refusal apart from an unexpected
            // reply.
            return Boolean.parseBoolean((String) checkAPIResult(agentBridge.resetProvisionInfo(tenantId), "PrimitiveData"));
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }

    /**
     * 인증 정보를 갱신한다.
     * @param tenantId 인증된 테넌트 id
     * @param publicKey 서버로 부터 받은 공개키 값
     * @return 결과를 boolean으로 리턴 [true/false]
     * @throws EMMAgentLibException
     */
    public boolean setProvisionInfo(String tenantId, String profileId, String profileDomain, String deviceId, String publicKey) throws EMMAgentLibException {
        try {
            // The arguments are forwarded in this order: tenant, profile id, profile domain,
            // device id, public key. All five are Strings, so the compiler cannot catch a swapped
            // pair.
            return Boolean.parseBoolean((String) checkAPIResult(agentBridge.setProvisionInfo(tenantId, profileId, profileDomain, deviceId, publicKey), "PrimitiveData"));
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }
}
