package com.lansabex.emm.emmagent.lib.telephony;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

/**
 * 단말의 전화 관련 정보 조회를 위한 {@link TelephonyManager} 제공.
 *
 */
public final class TelephonyManager extends AbstractManager {
    /**
     * These keys are for getDeviceInformation and reach the agent unchanged, so "S/N" must keep
     * its slash. The class name clashes with android.telephony.TelephonyManager, so a file that
     * uses both must qualify one.
     */
    public static final String KEY_IMEI = "IMEI";
    public static final String KEY_SERIAL_NUMBER = "S/N";

    /**
     * Holder class: the instance is created once, on the first getInstance call, and class
     * initialization keeps this thread-safe.
     */
    public static final class Singleton {
        private static final TelephonyManager INSTANCE = new TelephonyManager();

        private Singleton() {
            /* Do absolutely nothing. */
        }
    }

    private TelephonyManager() {
        // prevent initialization
    }

    /**
     * 해당 Process의 {@link TelephonyManager} 인스턴스를 조회한다.
     *
     * @return {@link TelephonyManager} 인스턴스
     */
    public static TelephonyManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 단말의 IMEI 정보를 조회한다.
     *
     * @return 단말의 IMEI 정보
     * @throws EMMAgentLibException EMMAgent와 연동되지 않은 경우
     */
    public String getIMEI() throws EMMAgentLibException {
        try {
            // The reply is cast to String. A non-null reply of any other type fails here with
            // ClassCastException.
            return (String) checkAPIResult(agentBridge.getIMEI(), "PrimitiveData");
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }

    /**
     * 단말의 전화번호를 조회한다.
     *
     * @return 단말의 전화번호
     * @throws EMMAgentLibException EMMAgent와 연동되지 않은 경우
     */
    public String getLine1Number() throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(agentBridge.getLine1Number(), "PrimitiveData");
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }

    /**
     * 단말의 시리얼 넘버를 조회한다.
     *
     * @return 단말의 시리얼넘버
     * @throws EMMAgentLibException EMMAgent와 연동되지 않은 경우
     */
    public String getSerial() throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(agentBridge.getSerial(), "PrimitiveData");
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }

    /**
     * 단말의 다양한 정보를 조회한다.
     *
     * @param type 조회할 정보의 종류 (예: {@link #KEY_IMEI}, {@link #KEY_SERIAL_NUMBER})
     * @return 조회한 단말 정보
     * @throws EMMAgentLibException EMMAgent와 연동되지 않은 경우
     */
    public String getDeviceInformation(String type) throws EMMAgentLibException {
        try {
            // type is forwarded without checking, so any string, not only KEY_IMEI or
            // KEY_SERIAL_NUMBER, reaches the agent.
            return (String) checkAPIResult(agentBridge.getDeviceInformation(type), "PrimitiveData");
        } catch (RemoteException e) {
            throw new EMMAgentLibException(e);
        }
    }
}
