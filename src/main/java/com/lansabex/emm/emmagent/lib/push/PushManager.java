package com.lansabex.emm.emmagent.lib.push;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

/**
 * 푸시 토큰을 갱신하기 위한 {@link PushManager} 제공.
 *
 */
public class PushManager extends AbstractManager {
    /**
     * Holder class: the instance is created on the first getInstance call, and class
     * initialization makes that happen only once per process.
     */
    public static final class Singleton {
        private static final PushManager INSTANCE = new PushManager();

        private Singleton() {
            /* Do absolutely nothing. */
        }
    }

    /**
     * 해당 Process의 {@link PushManager} 인스턴스를 조회한다.
     * @return {@link PushManager} 인스턴스
     */
    public static PushManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 백그라운드에서 푸시 토큰을 갱신요청한 후 갱신된 토큰을 반환한다.
     * @return {@link String}으로 결과값이 전달. 새로운 토큰이 발급되었다면 새로운 토큰이 전달된다.
     * @throws EMMAgentLibException Agent와 연동이 되지 않은 경우.
     */
    public String refreshFcmToken() throws EMMAgentLibException {
        try {
            // A binder failure is rethrown as EMMAgentLibException, the only checked exception
            // callers handle.
            return (String) checkAPIResult(agentBridge.refreshFcmToken(), "PrimitiveData");
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }

}
