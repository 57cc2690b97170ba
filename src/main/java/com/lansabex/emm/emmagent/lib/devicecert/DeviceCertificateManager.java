package com.lansabex.emm.emmagent.lib.devicecert;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.AbstractManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.Map;

import unnamed.StringUtils;

/**
 * 기기 인증서 발급 및 조회 기능을 제공하는 클래스. 싱글톤으로 구현되었습니다.
 */
final public class DeviceCertificateManager extends AbstractManager {

    private static DeviceCertificateManager instance = null;

    /**
     * 활성화된 기기 인증서 데이터를 가져옵니다.
     * @return KEY_CERTIFICATE_PASSWORD, KEY_CERTIFICATE_ALIAS, KEY_CERTIFICATE_DATA 를 담은 Map 객체
     * @see #KEY_CERTIFICATE_ALIAS
     * @see #KEY_CERTIFICATE_DATA
     * @see #KEY_CERTIFICATE_PASSWORD
     *
     * @throws EMMAgentLibException RemoteException 발생시 에러 처리를 위한 예외
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getDeviceCertificate() throws EMMAgentLibException {
        try {
            // The map is expected to hold the KEY_CERTIFICATE_* entries below. The cast is
            // unchecked, so wrong value types only show up where the caller reads them.
            Map apiResult = (Map) checkAPIResult(agentBridge.getDeviceCertificate(), "ObjectData");
            return (Map<String, Object>) apiResult;
        }catch (RemoteException e){
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 기기 인증서 발급을 요청합니다.
     * @return 발급 요청 결과
     * @throws EMMAgentLibException RemoteException 발생시 에러 처리를 위한 예외
     */
    public String requestIssueDeviceCertificate() throws EMMAgentLibException {
        try {
            Object apiResult = checkAPIResult(agentBridge.requestIssueDeviceCertificate(), "PrimitiveData");
            // Cast to String, so a non-String payload fails here with ClassCastException.
            return (String)apiResult;
        }catch (RemoteException e){
            throw StringUtils.wrapException(e, e);
        }
    }

    /**
     * 기기 인증서 요청을 위한 DeviceCertificateManager 객체를 생성합니다.
     */
    private DeviceCertificateManager() {
        super();
    }

   	/**
   	 * Holder idiom: INSTANCE is created once, thread-safely, on the first call to getInstance.
   	 */
   	public static final class Singleton {
		private static final DeviceCertificateManager INSTANCE =  new DeviceCertificateManager();

		private Singleton() { }
	}

	/**
	 * 싱글톤 인스턴스를 반환합니다.
	 * @return 인스턴스
	 */
	public static DeviceCertificateManager getInstance() {
		return Singleton.INSTANCE;
	}

	/**
	 * 기기 인증서 Map 에서 인증서 비밀번호의 키
	 */
	public static final String KEY_CERTIFICATE_PASSWORD = "CertificatePassword";

	/**
	 * 기기 인증서 Map 에서 인증서 식별자의 키
	 */
	public static final String KEY_CERTIFICATE_ALIAS = "CertificateAlias";

	/**
	 * 기기 인증서 Map 에서 인증서 데이터의 키
	 */
	public static final String KEY_CERTIFICATE_DATA = "CertificateData";

}
