package com.lansabex.emm.emmagent.lib;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.core.context.EMMAgentContext;
import com.lansabex.emm.emmagent.core.support.EnumUtils;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.service.general.inventory.preprovision.PreProvisionInventoryEntity;

import java.util.Map;

import lombok.SneakyThrows;
import unnamed.StringUtils;

/**
 * 장치 ID, 기기 등록, 등록 해제, 암호 설정 및 로그인 완료 상태 설정 API를 제공하는 클래스
 */
public final class EnrollmentManager extends AbstractManager {
	/**
	 * Holds the last entity passed to setServerInfo. It starts as an empty entity, so
	 * getServerInfo never returns null before the first set unless null itself is passed in.
	 */
	private PreProvisionInventoryEntity enrollServerinfo = new PreProvisionInventoryEntity();

    private EnrollmentManager() {
    }

    /**
     * Holder class: the JVM creates INSTANCE once, thread-safely, the first time this class is
     * initialized.
     */
    public static final class Singleton {
        private static final EnrollmentManager INSTANCE = new EnrollmentManager();

        public static EnrollmentManager getInstance() {
            return INSTANCE;
        }

        private Singleton() {
        }
    }

    /**
     * 싱글톤 객체를 반환한다.
     * 
     * @return 싱글톤 객체
     */
    public static EnrollmentManager getInstance() {
        // Delegates to the holder, so the instance is built on the first call, not when
        // EnrollmentManager is loaded.
        return Singleton.getInstance();
    }

    /**
     * 현재 장치를 서버에 등록하고, 장치 ID를 반환한다.
     * 
     * @return 장치 ID
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String enroll() throws EMMAgentLibException {
        try {
            // The result is cast to String, so a non-String value under "PrimitiveData" fails with
            // ClassCastException.
            return (String) checkAPIResult(agentBridge.enroll(), "PrimitiveData");
        } catch (RemoteException e) {
            // Binder failures are rethrown through wrapException, so callers never receive
            // RemoteException directly.
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 현재 EMM 에이전트 Context를 조회한다.
     * 
     * @return 현재 EMM 에이전트 Context
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    @Deprecated
    public EMMAgentContext getCurrentContext() throws EMMAgentLibException {
        try {
            // The agent reports the context as a name string; nameOf turns it back into the
            // EMMAgentContext constant.
            return EnumUtils.nameOf(EMMAgentContext.class,
                    (String) checkAPIResult(agentBridge.getCurrentContext(), "PrimitiveData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 장치의 고유 ID를 조회한다.
     * 
     * @return 장치 ID
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String getDeviceId() throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(agentBridge.getDeviceId(), "PrimitiveData");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 현재 장치가 등록되어있는지 여부를 확인한다.
     * 
     * @return (예: "true", "false")
     */
    @SneakyThrows
    public String isEnrolled() {
        // @SneakyThrows lets a checked exception escape even though the method declares none, so
        // callers are not forced to catch it.
        try {
            // Only the "Enrolled" entry of the map is returned; if the key is absent the result is
            // null, not "false".
            return ((Map<String, String>) checkAPIResult(agentBridge.isEnrolled(), "ObjectData")).get("Enrolled");
        } catch (RemoteException e) {
        	throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 현재 장치가 등록되어 있는지, 여부를 확인한다.
     * 
     * @param context 확인할 Context
     * @return (예: "true", "false")
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     * @deprecated {@link #isEnrolled()}를 사용한다.
     */
    @Deprecated
    public String isEnrolled(EMMAgentContext context) throws EMMAgentLibException {
        try {
            // context must not be null; only its name is sent to the agent.
            return ((Map<String, String>) checkAPIResult(agentBridge.isEnrolledContext(context.getName()), "ObjectData"))
                    .get("Enrolled");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 현재 장치의 Remote MDM 해제 요청 지원 여부를 반환한다.
     * 
     * @return 지원 여부
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public boolean isRequestUnenrollSupport() throws EMMAgentLibException {
        try {
            String result = (String) checkAPIResult(agentBridge.isRequestUnenrollSupported(), "PrimitiveData");
            // parseBoolean is true only for "true" in any case; null or any other text gives
            // false.
            return Boolean.parseBoolean(result);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Remote MDM에 해제 요청을 시도한다.
     * 
     * @param reason Remote MDM에 전송할 요청 사유
     * @return (예: "true", "false")
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String requestUnenroll(String reason) throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(agentBridge.requestUnenroll(reason), "PrimitiveData");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Knox Workspace의 암호 설정 완료 상태를 설정한다.
     * 
     * @param isComplete 설정 완료 상태
     * @return 결과
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public boolean setKnoxScreenLockPasswordComplete(boolean isComplete) throws EMMAgentLibException {
        try {
            String result = (String) checkAPIResult(agentBridge.setKnoxScreenLockPasswordCompleted(isComplete),
                    "PrimitiveData");
            return Boolean.parseBoolean(result);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 로그인 완료 상태를 설정한다.
     * 
     * @param isComplete 설정 완료 상태
     * @return 결과
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public boolean setLoginComplete(boolean isComplete) throws EMMAgentLibException {
        try {
            String result = (String) checkAPIResult(agentBridge.setLoginCompleted(isComplete), "PrimitiveData");
            return Boolean.parseBoolean(result);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 화면 잠금 암호 설정 완료 상태를 설정한다.
     * 
     * @param isComplete 설정 완료 상태
     * @return 결과
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public boolean setScreenLockPasswordComplete(boolean isComplete) throws EMMAgentLibException {
        try {
            String result = (String) checkAPIResult(agentBridge.setScreenLockPasswordCompleted(isComplete),
                    "PrimitiveData");
            return Boolean.parseBoolean(result);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    public boolean setServerInfo(PreProvisionInventoryEntity data) throws EMMAgentLibException {
    	// The field is assigned before the remote call, so getServerInfo returns this data even
    	// when the call throws or returns false.
    	enrollServerinfo = data;
        try {
            // The entity crosses the binder as a Gson JSON string, not as an object.
            String result = (String) checkAPIResult(agentBridge.setPreprovisionInfo(gson.toJson(data)), "PrimitiveData");
            return Boolean.parseBoolean(result);
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }
    
    /**
     * Returns the locally held reference; nothing is read back from the agent.
     */
    public PreProvisionInventoryEntity getServerInfo() {
    	return enrollServerinfo;
    }

    /**
     * EMM 에이전트의 Context를 변경한다.
     * 
     * @param context 변경할 Context
     * @return 결과
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    @Deprecated
    public boolean switchContext(EMMAgentContext context) throws EMMAgentLibException {
        try {
            // context must not be null; its name is sent, and the result string is read with
            // parseBoolean.
            return Boolean
                    .parseBoolean((String) checkAPIResult(agentBridge.switchContext(context.getName()), "PrimitiveData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }
}
