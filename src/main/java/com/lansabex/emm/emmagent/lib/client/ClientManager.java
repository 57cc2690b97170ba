package com.lansabex.emm.emmagent.lib.client;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.Map;

import unnamed.StringUtils;

/**
 * 자격 증명, Profile 정보 요청 API를 제공하는 클래스
 */
public class ClientManager extends AbstractManager {

    /**
     * 앱 라이선스 종류
     */
    public static interface APP_LICENSE {
        public static final String SECURITY_CAMERA = "securityCamera";
    }

    /**
     * 화면 잠금 타이머를 연기한다.
     * 
     * @return 결과 맵의 JSON 문자열
     * @throws EMMAgentLibException API사용 권한이 없을 경우
     */
    public String delayScreenLockTimeout() throws EMMAgentLibException {
        try {
            // The "ObjectData" map is turned back into JSON by parseMapData, so callers of every
            // getter in this class get a String, not a Map.
            return parseMapData((Map) checkAPIResult(agentBridge.delayScreenLockTimeout(), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * EMM App의 라이선스 정보를 조회한다.
     * 
     * @param appId 요청 App ID
     * @return 라이선스 정보의 JSON 문자열
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     * @see ClientManager.APP_LICENSE
     */
    public String getEmmAppLicense(String appId) throws EMMAgentLibException {
        try {
            return parseMapData((Map) checkAPIResult(agentBridge.getEmmAppLicense(appId), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * EMM App의 Seed 값을 요청한다.
     * 
     * @param appId 요청 App ID
     * @return Seed 정보의 JSON 문자열
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String getAppSeed(String appId) throws EMMAgentLibException {
        try {
            return parseMapData((Map) checkAPIResult(agentBridge.getAppSeed(appId), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * App 프로파일 정보를 요청한다.
     * 
     * @param type Data Protection Type
     * @return app 프로파일 정보의 JSON 문자열
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String getAppProfile(String type) throws EMMAgentLibException {
        try {
            return parseMapData((Map) checkAPIResult(agentBridge.getAppProfile(type), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 클라이언트 프로파일 정보를 요청한다.
     * 
     * @return 클라이언트 프로파일 정보의 JSON 문자열
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String getClientProfile() throws EMMAgentLibException {
        try {
            return parseMapData((Map) checkAPIResult(agentBridge.getClientProfile(), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * EMM 라이선스 정보를 조회한다.
     * 
     * @return 라이선스 정보의 JSON 문자열
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String getEmmLicense() throws EMMAgentLibException {
        try {
            return parseMapData((Map) checkAPIResult(agentBridge.getEmmLicense(), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Family Seed 값을 요청한다.
     * 
     * @return Seed 정보의 JSON 문자열
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String getFamilySeed() throws EMMAgentLibException {
        try {
            return parseMapData((Map) checkAPIResult(agentBridge.getFamilySeed(), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 요청한 ini 파일 데이터를 반환한다.
     * 
     * @param fileName 요청하는 파일의 이름
     * @return ini 파일 데이터의 JSON 문자열
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String getIniFileData(String fileName) throws EMMAgentLibException {
        try {
            return parseMapData((Map) checkAPIResult(agentBridge.getIniFileData(fileName), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * Screen Lock 상태를 확인한다.
     * 
     * @return Screen Lock 상태의 JSON 문자열
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String getScreenLockStatus() throws EMMAgentLibException {
        try {
            return parseMapData((Map) checkAPIResult(agentBridge.getScreenLockStatus(), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 현재 장치가 등록된 EMM 서버 정보를 반환한다.
     * 
     * @return 서버 정보의 JSON 문자열
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String getServerInfo() throws EMMAgentLibException {
        try {
            return parseMapData((Map) checkAPIResult(agentBridge.getServerInfo(), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 사용자 정보를 조회한다.
     * 
     * @return 사용자 정보의 JSON 문자열
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String getUserInfo() throws EMMAgentLibException {
        try {
            return parseMapData((Map) checkAPIResult(agentBridge.getUserInfo(), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 현재 EMMAgent 의 version 정보를 반환한다.
     * 
     * @return EMMAgent 의 version 정보의 JSON 문자열
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String getVersionName() throws EMMAgentLibException {
        try {
            return parseMapData((Map) checkAPIResult(agentBridge.getVersionName(), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 전달된 password 값과 단말에 등록되어있는 Screen Lock Password 값을 비교한다.
     * 
     * @param password 비교할 password
     * @return 비교 결과의 JSON 문자열
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String verifyScreenLockPassword(String password) throws EMMAgentLibException {
        try {
            // The password is only forwarded; the comparison happens in the agent, and its result
            // map is returned as JSON.
            return parseMapData((Map) checkAPIResult(agentBridge.verifyScreenLockPassword(password), "ObjectData"));
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 싱글톤 객체를 반환한다.
     * 
     * @return 싱글톤 객체
     */
    public static ClientManager getInstance() {
        // Returns the single instance created by the holder class on first use.
        return Singleton.getInstance();
    }

    /**
     * Holder class: INSTANCE is created once, thread-safely, when this class is first initialized.
     */
    public static class Singleton {
        private static final ClientManager INSTANCE = new ClientManager();

        public static ClientManager getInstance() {
            return INSTANCE;
        }

        private Singleton() {
        }
    }

    /**
     * Gson turns a null map into the text "null", not an empty object. Key order in the output
     * follows the map's iteration order.
     */
    public String parseMapData(Map<?,?> map) {
        return gson.toJson(map);
    }

    /**
     * Plain int codes rather than an enum, so any int is accepted where these are expected. For
     * example, 0 means no action and 1 means factory reset.
     */
    public static interface SCREENLOCK_VIOLATION_POLICY {

        /**
         * No Action
         */
        public static final int NONE = 0;

        /**
         * Factory Reset
         */
        public static final int FACTORY_RESET = 1;

        /**
         * Device Lock
         */
        public static final int DEVICE_LOCK = 2;

        /**
         * EMM Lock
         */
        public static final int EMM_LOCK = 3;

        /**
         * EMM Logout
         */
        public static final int EMM_LOGOUT = 4;
    }
}
