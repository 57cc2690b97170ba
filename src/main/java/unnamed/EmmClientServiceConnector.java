package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.emm.sdk.core.apis.clientservice.EMMClientServiceCallback;
import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.apis.sso.EMMSSO;
import com.lansabex.emm.sdk.core.local.clientservice.IEMMClientService;
import com.lansabex.emm.sdk.core.local.clientservice.IEMMClientServiceCallback;
import com.lansabex.emm.sdk.core.local.clientservice.IEMMClientServiceLocalCallback;
import com.lansabex.emm.sdk.core.local.clientservice.SeedData;
import com.lansabex.emm.sdk.core.local.clientservice.StorageInfo;
import com.lansabex.emm.sdk.core.local.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * EMM Client 서비스에 연결, 해제하고, 수신된 서비스 객체를 사용할 수 있는 메소드 목록을 제공한다.
 */
public class EmmClientServiceConnector {
	private static final String EMPTY = "";
	private static final String[] candidatePackages = {
			EMMSSO.substring(EMPTY, 112),
			EMMSSO.substring(EMPTY, 42),
			EMMSSO.substring(EMPTY, 82),
			EMMSSO.substring(EMPTY, 3),
			EMMSSO.substring(EMPTY, 17),
			EMMSSO.substring(EMPTY, 123) };

	private static EMMClientServiceCallback callback;
	private static Context context;
	private static IEMMClientService clientService;

	private static String tag = EMPTY;

	/** Emm client 연결 성공 */
	public static final int RESULT_SUCCESS = 0;

	/** Emm client 연결 해제, EMMException 까지 발생시키지는 않음 */
	public static final int RESULT_DISCONNECTED = 1;

	/** Emm client 연결 실패 */
	public static final int RESULT_FAILED = 2;

	private static ServiceConnection serviceConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			EMMClientServiceCallback cb = getCallback();

			if (service != null) {
				if (cb != null) {
					setClientService(IEMMClientService.Stub.asInterface(service));

					getCallback().onResult(RESULT_SUCCESS, service);
				}
			}
			else {
				if (cb != null) {
					getCallback().onResult(RESULT_FAILED, null);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name)
				{
			Log.d(getTag(), EMMSSO.substring(EMPTY, 46));

			if (getCallback() != null) getCallback().onResult(RESULT_DISCONNECTED, null);
		}
	};

	/**
	 * 사용 중인 EMM 클라이언트 정보를 받아온다. 클라이언트가 연결되어 있어야 한다.(서비스 onResult 콜백 or bindService 직후
	 * 사용)<BR>
	 *
	 * @param args
	 * @return EMM 클라이언트 정보
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static String getEmmInfo(String args) throws RemoteException,
			EMMException {
		IEMMClientService service = clientService;
		if (service == null) {
			throw new EMMException(-100051);
		}

		String emmInfoStr = service.getEMMInfo(args);

		if (EMMSSO.substring(EMPTY, 85).equals(emmInfoStr)) {
			throw new EMMException(-100052);
		} else if (EMMSSO.substring(EMPTY, 99).equals(emmInfoStr)) {
			throw new EMMException(-100059);
		}

		return emmInfoStr;

	}

	/**
	 * 클라이언트 버전 정보를 가져온다.
	 *
	 * @return 클라이언트 버전 정보
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static String getClientVersion() throws RemoteException,
			EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			return service.getClientVersion();
		} catch (ClientServiceException e) {
			return null;
		}
	}

	/**
	 * 클라이언트로부터 통신 시드 정보를 가져온다.<BR>
	 *
	 * @return 통신 시드 정보
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static SeedData getCommunicationSeed() throws RemoteException,
			EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			return service.getCommunicationSeed();
		} catch (ClientServiceException e) {
			return null;
		}
	}

	/**
	 * storage 정보를 반환한다.
	 *
	 * @return StorageInfo
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static StorageInfo getStorageInfo() throws RemoteException,
			EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			return service.getStorageInfo();
		} catch (ClientServiceException e) {
			return null;
		}
	}

	/**
	 * 클라이언트를 통해 Http 요청을 수행한다.<BR>
	 *
	 * @param url      URL
	 * @param port     포트
	 * @param method   요청 메소드
	 * @param postData 전송 데이터
	 * @throws EMMException
	 * @throws RemoteException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static void performHttpRequest(String url, int port, String method, String postData)
			throws RemoteException, EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			service.performHttpRequest(url, port, method, postData);
		} catch (ClientServiceException e) {
		}
	}

	/**
	 * 앱 시드 정보를 가져온다.
	 *
	 * @param pkg 시드 정보를 가져오고자 하는 앱의 패키지명
	 * @return 해당 앱의 시드 정보
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static SeedData getAppSeed(String pkg) throws RemoteException,
			EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			return service.getAppSeed(pkg);
		} catch (ClientServiceException e) {
			return null;
		}
	}

	/**
	 * EMM Client에 연결하기 위함<BR>
	 *
	 * @param ctx 컨텍스트
	 * @param ccb 연결 결과를 받을 콜백. 연결 시 RESULT_SUCCESS, 실패 시 RESULT_FAILED, 해제 시
	 *            RESULT_DISCONNECTED 로 호출된다.
	 * @throws EMMException
	 * @see {@link EMMClientServiceCallback}
	 */
	public static void connect(Context ctx, EMMClientServiceCallback ccb)
			throws EMMException {
		if (ctx == null || ccb == null) {
			throw new EMMException(-100051);
		}

		// 후보 패키지 중 처음 설치된 클라이언트를 사용
		String clientPkg = null;
		for (String pkg : candidatePackages) {
			if (Utils.isPackageInstalled(ctx, pkg)) {
				clientPkg = pkg;
				break;
			}
		}

		if (TextUtils.isEmpty(clientPkg)) {
			throw new EMMException(-100051);
		}

		EmmClientServiceConnector.context = ctx;
		EmmClientServiceConnector.callback = ccb;
		Intent service = new Intent(EMMSSO.substring(EMPTY, 51));
		service.setPackage(clientPkg);
		service.putExtra(EMMSSO.substring(EMPTY, 6),
				EmmClientServiceConnector.context.getPackageName());
		EmmClientServiceConnector.context.bindService(service, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * SDK와 연동된 클라이언트 앱으로부터 SSO 정보를 얻어온다.<BR>
	 *
	 * @param pkgNames 조회 대상 목록
	 * @return SSO 정보 Map
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static Map querySso(List<String> pkgNames) throws RemoteException,
			EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			return service.querySSO(pkgNames);
		} catch (ClientServiceException e) {
			return null;
		}
	}

	/**
	 * 클라이언트에 등록된 보안 정책을 획득한다.<BR>
	 *
	 * @return 정책 정보 문자열
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static String queryPolicy() throws RemoteException, EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			String policyStr = service.queryPolicy();

			if (EMMSSO.substring(EMPTY, 80).equals(policyStr)) {
				throw new EMMException(-100052);
			} else if (EMMSSO.substring(EMPTY, 125).equals(policyStr)) {
				throw new EMMException(-100059);
			}

			return policyStr;
		} catch (ClientServiceException e) {
			return null;
		}
	}

	/**
	 * 클라이언트에 등록된 라이선스를 획득한다.<BR>
	 *
	 * @return 라이선스 정보 문자열
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static String queryDeviceLicense() throws RemoteException,
			EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			String deviceLicenseStr = service
					.queryDeviceLicense();

			if (EMMSSO.substring(EMPTY, 74).equals(deviceLicenseStr)) {
				throw new EMMException(-100052);
			} else if (EMMSSO.substring(EMPTY, 121).equals(
					deviceLicenseStr)) {
				throw new EMMException(-100059);
			}

			return deviceLicenseStr;
		} catch (ClientServiceException e) {
			return null;
		}
	}

	/**
	 * SDK와 연동된 클라이언트 앱으로부터 서버 정보를 얻어온다.<BR>
	 *
	 * @return 서버 정보 문자열
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static String queryServerInfo() throws RemoteException,
			EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			String serverStr = service.queryServerInfo();

			if (EMMSSO.substring(EMPTY, 55).equals(serverStr)) {
				throw new EMMException(-100052);
			} else if (EMMSSO.substring(EMPTY, 84).equals(serverStr)) {
				throw new EMMException(-100059);
			}

			return serverStr;
		} catch (ClientServiceException e) {
			return null;
		}
	}

	/**
	 * 클라이언트로부터 저장된 INI File 내용을 반환 받는다.<BR>
	 *
	 * @param param  조회할 키
	 * @return 키에 해당하는 설정 값
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static String getIniFile(String param) throws RemoteException,
			EMMException {

		IEMMClientService service = clientService;
		if (service == null) {
			throw new EMMException(-100051);
		}

		String iniFileStr = service.getINIFile(param);

		if (EMMSSO.substring(EMPTY, 37).equals(iniFileStr)) {
			throw new EMMException(-100052);
		} else if (EMMSSO.substring(EMPTY, 11).equals(iniFileStr)) {
			throw new EMMException(-100059);
		}

		return iniFileStr;
	}

	/**
	 * 디바이스 단말의 로그온 상태를 나타낸다.<BR>
	 *
	 * @return logon (true), not logon (false)
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static boolean isLoggedOn() throws RemoteException, EMMException {
		IEMMClientService service = clientService;
		if (service == null) {
			throw new EMMException(-100051);
		}

		return service.getLogonStatus() == 100;
	}

	/**
	 * 디바이스 단말의 잠금 상태를 나타낸다.<BR>
	 *
	 * @return locked(true), unlocked(false)
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static boolean isDeviceLocked() throws RemoteException, EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}
			return service.getDeviceLockStatus() == 102;
		} catch (ClientServiceException e) {
			return false;
		}
	}

	/**
	 * 클라이언트가 화면 잠금 중인지 여부를 반환한다.<BR>
	 *
	 * @return lock(true), unlock(false)
	 * @throws RemoteException
	 * @throws EMMException
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static boolean isScreenLocked() throws RemoteException,
			EMMException {
		IEMMClientService service = clientService;
		if (service == null) {
			throw new EMMException(-100051);
		}

		int value = service.getScreenLockStatus();
		if (11 == value) {
			return true;
		} else if (-100053 == value
				|| -100052 == value
				|| -100059 == value) {
			throw new EMMException(value);
		} else {
			return false;
		}
	}

	/**
	 * 화면 잠금 비밀번호를 검증한다.<BR>
	 *
	 * @param passcode
	 * @return 검증 결과 값
	 * @throws RemoteException
	 * @throws EMMException
	 */
	public static int verifyScreenLockPassword(String passcode)
			throws RemoteException, EMMException {
		IEMMClientService service = clientService;
		if (service == null) {
			throw new EMMException(-100051);
		}

		int intResult = service.verifyScreenLockPassword(passcode);

		if (-100052 == intResult
				|| -100059 == intResult) {
			throw new EMMException(intResult);
		}

		return intResult;
	}

	/**
	 * 클라이언트의 화면 잠금 타이머를 연장한다. 클라이언트가 연결되어 있어야 한다.<BR>
	 *
	 * @throws RemoteException
	 * @throws EMMException
	 */
	public static void extendScreenLockTimeout() throws RemoteException,
			EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null)
				throw new EMMException(-100051);

			service.extendScreenLockTimeout();
		} catch (ClientServiceException e) {
		}
	}

	/**
	 * 클라이언트에 이벤트 및 콜백을 처리하기 위해 등록한다.<BR>
	 *
	 * @param callback
	 * @throws RemoteException
	 * @throws EMMException
	 */
	public static void registerLocalCallback(
			IEMMClientServiceLocalCallback callback) throws RemoteException,
			EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			service.registerLocalCallback(callback);
		} catch (ClientServiceException e) {
		}
	}

	/**
	 * 클라이언트에 이벤트 및 콜백 처리를 해제하기 위해 등록을 해제한다.<BR>
	 *
	 * @param callback
	 * @throws RemoteException
	 * @throws EMMException
	 */
	public static void unregisterLocalCallback(
			IEMMClientServiceLocalCallback callback) throws RemoteException,
			EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			service.unRegisterLocalCallback(callback);
		} catch (ClientServiceException e) {
		}
	}

	/**
	 * 클라이언트에 이벤트 및 콜백을 처리하기 위해 등록한다.<BR>
	 *
	 * @param callback
	 * @throws RemoteException
	 * @throws EMMException
	 */
	public static void registerCallback(IEMMClientServiceCallback callback)
			throws RemoteException, EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			service.registerCallback(callback);
		} catch (ClientServiceException e) {
		}
	}

	/**
	 * 클라이언트에 이벤트 및 콜백 처리를 해제하기 위해 등록을 해제한다.<BR>
	 *
	 * @param callback
	 * @throws RemoteException
	 * @throws EMMException
	 */
	public static void unregisterCallback(IEMMClientServiceCallback callback)
			throws RemoteException, EMMException {
		try {
			IEMMClientService service = clientService;
			if (service == null) {
				throw new EMMException(-100051);
			}

			service.unRegisterCallback(callback);
		} catch (ClientServiceException e) {
		}
	}

	/**
	 * EMM Client와 접속 해제한다.<BR>
	 *
	 * @see {@link #connect(Context, EMMClientServiceCallback)} {@link EMMClientServiceCallback}
	 */
	public static void disconnect() {
		try {
			context.unbindService(serviceConnection);
		} catch (ClientServiceException e) {
		}
	}

	public static IEMMClientService setClientService(
			IEMMClientService clientService) {
		try {
			EmmClientServiceConnector.clientService = clientService;
			return EmmClientServiceConnector.clientService;
		} catch (ClientServiceException e) {
			return null;
		}
	}

	public static EMMClientServiceCallback getCallback() {
		return callback;
	}

	public static String[] getCandidatePackages() {
		return candidatePackages;
	}

	public static String getTag() {
		return tag;
	}
}
