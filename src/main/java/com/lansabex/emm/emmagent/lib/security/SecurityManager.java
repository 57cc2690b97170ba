package com.lansabex.emm.emmagent.lib.security;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

/**
 * This class shares its simple name with java.lang.SecurityManager. Other files need an explicit
 * import of this class, which then shadows the java.lang one.
 */
public final class SecurityManager extends AbstractManager {
    public static final class Singleton {
        private static final SecurityManager INSTANCE = new SecurityManager();

        private  Singleton() {
            /* Do absolutely nothing. */
        }
    }

    private SecurityManager() {
        // prevent initialization
    }

    /**
     * 해당 Process의 {@link SecurityManager} 인스턴스를 조회한다.
     * @return {@link SecurityManager} 인스턴스
     */
    public static SecurityManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 저장소를 암호화한다.(예 : 내부 메모리, 외부 SD카드)
     * @param type 암호화할 저장소 타입
     * @return true : 암호화 성공 / false : 암호화 실패
     * @throws EMMAgentLibException Agent와 연동이 되지 않은 경우
     */
    public boolean setEncryptStorage(StorageEncryptionType type) throws EMMAgentLibException {
        try {
            // The enum's getName value, e.g. "DeviceMemory", is sent rather than name(). A null
            // type throws NullPointerException before any remote call is made.
            return Boolean.parseBoolean((String) checkAPIResult(agentBridge.setEncryptStorage(type.getName()), "PrimitiveData"));
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }

    /**
     * 최초부팅 비밀번호를 등록한다.
     * @return true : 설정 성공 / false : 설정 실패
     * @throws EMMAgentLibException Agent와 연동이 되지 않은 경우
     */
    public boolean setPassword() throws EMMAgentLibException {
        try {
            // Takes no password argument; the agent's reply alone decides the result. Any reply
            // other than "true" (in any case) becomes false.
            return Boolean.parseBoolean((String) checkAPIResult(agentBridge.setPassword(), "PrimitiveData"));
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }
}
