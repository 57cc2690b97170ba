package com.lansabex.emm.emmagent.lib.app;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.StringUtils;

/**
 * EMM에 등록된 앱을 설치하고, 실행/종료 이벤트를 전송하고, 앱 정보를 조회하는 API를 제공하는 클래스
 */
public final class AppManager extends AbstractManager {
    private static AppManager instance;

    /**
     * 내부적으로 사용하는 메서드입니다. 사용자는 이 메서드를 사용할 수 없습니다.
     */
    private AppManager() {
    }

    /**
     * Holder class: INSTANCE is created once, thread-safely, on the first getInstance call.
     */
    public static final class Singleton {
        private static final AppManager INSTANCE = new AppManager();

        public static AppManager getInstance() {
            return INSTANCE;
        }

        private Singleton() {
        }
    }

    /**
     * 앱에 대한 정보를 조회한다.
     * 
     * @param packageName 앱 패키지 이름
     * @param from 앱이 설정된 정책 유형
     * @return 매칭되는 EMM App 정보
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public Map<String, Object> getAppEntity(String packageName, String from) throws EMMAgentLibException {
        try {
            // The map is returned as delivered under "ObjectData"; the generic cast is unchecked.
            return (Map<String, Object>) checkAPIResult(agentBridge.getAppEntity(packageName, from), "ObjectData");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 앱을 설치한다.
     * 
     * @param packageName 설치 요청할 앱의 패키지 이름
     * @return (예: "true", "false")
     * @throws EMMAgentLibException API 사용 권한이 없는 경우
     */
    public String installApp(String packageName) throws EMMAgentLibException {
        try {
            return (String) checkAPIResult(agentBridge.installApp(packageName), "PrimitiveData");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 앱 실행 완료 이벤트를 전송한다.
     * 
     * @return 전송 후 항상 true
     * @throws EMMAgentLibException API의 사용 권한이 없을 경우
     */
    public boolean notifyAppFinished() throws EMMAgentLibException {
        try {
            // Passing null means no result value is taken. Reaching the next line only means
            // checkAPIResult did not throw, so true is fixed.
            checkAPIResult(agentBridge.notifyAppFinished(), null);
            return true;
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 앱 실행 요청 이벤트를 전송한다.
     * 
     * @param instanceCounter 앱 요청에 대한 고유한 숫자
     * @return 전송 후 항상 true
     * @throws EMMAgentLibException API 사용 권한이 없는 경우
     */
    public boolean notifyAppStarted(int instanceCounter) throws EMMAgentLibException {
        try {
            // instanceCounter goes to the agent as is; no uniqueness check is made on this side.
            checkAPIResult(agentBridge.notifyAppStarted(instanceCounter), null);
            return true;
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 설정 앱 실행을 제한한다.
     * 
     * @param restrict 설정 실행 제한 상태
     * @return 설정 실행 제한 상태 (예: "true", "false")
     * @throws EMMAgentLibException API를 사용할 권한이 없을 경우
     */
    public String restrictSettingApp(boolean restrict) throws EMMAgentLibException {
        try {
            // Forwards to the agent's kiosk setting restriction; the returned text is the agent's
            // answer, not a value checked here.
            return (String) checkAPIResult(agentBridge.setKioskSettingRestriction(restrict), "PrimitiveData");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 해당 패키지의 Foreground/Background 상태 변경을 통보한다.
     * 
     * @param packageName 해당 패키지 명
     * @param appFocusState Foreground(포커싱 상태)이면 true, Background(비활성화 상태)이면 false
     * @return 상태 전환 성공 여부 (예: "true", "false")
     * @throws EMMAgentLibException API를 사용할 권한이 없는 경우
     */
    public String setAppFocusStateChanged(String packageName, boolean appFocusState) throws EMMAgentLibException {
        try {
            // packageName is sent as is; true means foreground and false means background, per the
            // parameter doc.
            return (String) checkAPIResult(agentBridge.setAppFocusStateChanged(packageName, appFocusState),
                    "PrimitiveData");
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 필수 App 리스트를 갱신한다. null이면 빈 목록을 전달한다.
     * 
     * @param packageNames 필수 App Package Name 정보 목록
     * @return 전송 후 항상 true
     * @throws EMMAgentLibException API를 사용할 권한이 없는 경우
     */
    public boolean setMandatoryApps(List<String> packageNames) throws EMMAgentLibException {
        try {
            // A null list is replaced with an empty ArrayList, so the bridge never receives null.
            // Sending an empty list clears the mandatory set rather than skipping the call.
            checkAPIResult(agentBridge.setMandatoryApps(null == packageNames ? new ArrayList<String>() : packageNames),
                    null);
            return true;
        } catch (RemoteException e) {
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 싱글톤 객체를 반환한다.
     * 
     * @return 싱글톤 객체
     */
    public static AppManager getInstance() {
        return Singleton.getInstance();
    }
}
