package com.lansabex.emm.emmagent.lib.profile;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.Map;

/**
 * 단말의 프로파일 정보 조회/갱신 요청을 위한 {@link ProfileManager} 제공.
 *
 */
public final class ProfileManager extends AbstractManager {
    /**
     * Holder class: INSTANCE is built on the first getInstance call, and JVM class initialization
     * makes that happen only once, even across threads.
     */
    public static final class Singleton {
        private static final ProfileManager INSTANCE = new ProfileManager();

        private  Singleton() {
            /* Do absolutely nothing. */
        }
    }

    /**
     * Private so that getInstance is the only way to get an instance in this process.
     */
    private ProfileManager() {
        // prevent initialization
    }

    /**
     * 해당 Process의 {@link ProfileManager} 인스턴스를 조회한다.
     * @return {@link ProfileManager} 인스턴스
     */
    public static ProfileManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 단말에 설정된 프로파일 정보를 조회한다.
     * @return 프로파일 정보를 포함한 {@link Map}
     * @throws EMMAgentLibException Agent와 연동이 되지 않은 경우
     */
    public Map<String, Object> getProfile() throws EMMAgentLibException {
        try {
            // Only the Map type is checked at runtime. The String/Object type arguments are
            // unchecked, so a wrong key or value type fails later, where the caller reads the
            // entry.
            return (Map<String, Object>) checkAPIResult(agentBridge.getProfile(), "ObjectData");
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }


    /**
     * 단말에 설정된 프로파일 정보를 조회를 요청한다.
     * @throws EMMAgentLibException Agent와 연동이 되지 않은 경우
     */
    public void requestGetDeviceCommand() throws EMMAgentLibException {
        try {
            // The agent's reply goes through checkAPIResult but is then discarded. This method
            // only sends the request and returns nothing.
            checkAPIResult(agentBridge.requestGetDeviceCommand(), "PrimitiveData");
        } catch(RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }

    /**
     * 재설정된 container 비밀번호로 knox container 를 unlock 한다.
     *
     * @return {@link String}으로 결과 전달
     * @throws EMMAgentLibException Agent와 연동이 되지 않은 경우
     */
    public String requestResetKnoxContainerPasswordCommand() throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(agentBridge.requestResetKnoxContainerPassword(), "PrimitiveData");
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }

    /**
     * 워크스페이스 정보를 가져오는 메시지
     * @return 결과값을 String으로 리턴
     * @throws EMMAgentLibException Agent와 연동이 되지 않은 경우
     */
    public String requestWorkspaceGetDeviceCommand() throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(agentBridge.requestWorkspaceGetDeviceCommand(), "PrimitiveData");
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }
}
