package com.lansabex.emm.emmagent.lib.exception;

/**
 * Carries a string code next to the message. Callers branch on getCode() against the constants
 * below.
 */
public class EMMAgentLibException extends Exception {

    /**
     * 디버깅이 필요한 상황이 아닌 정상 처리 중 내부적으로 발생된 예외
     */
	public static final String FAILED = "Failed";

    /**
     * 처리 성공
     */
    public static final String SUCCESS = "Success";

    /** EMMAgentLibException.UnexpectedError. 내부 API 처리 중 예외가 발생할 경우 */
    public static final String UNEXPECTED_ERROR = "UnexpectedError";

    /** EMMAgentLibException.InvalidParameters. Lib API를 사용할 때 파라미터가 부적절 */
    public static final String INVALID_PARAMETERS = "InvalidParameters";

    /** EMMAgentLibException.PermissionDenied. 요청한 명령을 실행할 권한이 없는 경우 */
    public static final String PERMISSION_DENIED = "PermissionDenied";

    /** EMMAgentLibException.ClientNotInstalled. EMM-Client가 설치되어 있지 않음 */
    public static final String CLIENT_NOT_INSTALLED = "ClientNotInstalled";

    /** EMMAgentLibException.AgentNotInstalled. EMM-Agent가 설치되어 있지 않음 */
    public static final String AGENT_NOT_INSTALLED = "AgentNotInstalled";

    /** EMMAgentLibException.MultipleClient. EMM-Client의 package명이 중복 */
    public static final String MULTIPLE_CLIENT = "MultipleClient";

    /** EMMAgentLibException.MultipleAgent. EMM-Agent의 package명이 중복 */
    public static final String MULTIPLE_AGENT = "MultipleAgent";

    /** EMMAgentLibException.NotReadyBindFirst. 아직 전제조건(API bind 등)이 준비되지 않아서 처리가 불가능함 **/
    public static final String NOT_READY_BIND_FIRST = "NotReadyBindFirst";

    /** EMMAgentLibException.NoPermission. 요청한 명령을 실행할 권한이 없는 경우 */
    public static final String NO_PERMISSION = "NoPermission";

    /** EMMAgentLibException.NotEnrolled. 기기에 등록된 엔드포인트가 없는 경우 */
    public static final String NOT_ENROLLED = "NotEnrolled";

    /** EMMAgentLibException.AlreadyEnrolled. 기기에 이미 엔드포인트가 등록되어 있는 경우 */
    public static final String ALREADY_ENROLLED = "AlreadyEnrolled";

    /** EMMAgentLibException.NotSupport. 지원하지 않는 경우 */
    public static final String NOT_SUPPORT = "NotSupport";
    
    /** EMMAgentLibException.AppModified. 앱이 변조된 경우 */
    public static final String APP_MODIFIED = "AppModified";
    
    /** EMMAgentLibException.AppNotManaged. 앱이 Managed되지 않았음 */
    public static final String APP_NOT_MANAGED = "AppNotManaged";

    /**
     * Kept fixed so serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = 8062044504621169628L;

    private final String exceptionCode;

    /**
     * exceptionCode를 지정하는 경우 사용되는 생성자
     * @param exceptionCode 예외 코드
     */
    public EMMAgentLibException(String exceptionCode) {
        // No message is set, so getMessage() returns null for this constructor.
        this.exceptionCode = exceptionCode;
    }

 	/**
	 * exceptionCode와 message를 지정하는 경우 사용되는 생성자
	 * @param exceptionCode 예외 코드
	 * @param message 예외 메시지
	 */
	public EMMAgentLibException(String exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	/**
	 * cause를 전달받는 경우 사용되는 생성자
	 * @param cause 원인 예외
	 */
	public EMMAgentLibException(Throwable cause) {
		super(cause);
		// Wrapping a cause always gives the code FAILED. Throwable derives the message as
		// cause.toString(), e.g. "android.os.RemoteException".
		this.exceptionCode = FAILED;
	}

	/**
	 * 예외의 코드를 반환합니다.
	 * @return 예외의 코드
	 */
	public String getCode() {
		return exceptionCode;
	}

    @Override
    public String toString() {
        // Builds three lines: the code, the message (the text "null" when none was given), then
        // Throwable.toString(), which is the class name followed by the message.
        StringBuilder sb = new StringBuilder();
        sb.append("ExceptionCode : ");
        sb.append(exceptionCode);
        sb.append("\n");

        sb.append("Message : ");
        sb.append(getMessage());
        sb.append("\n");

        sb.append("Stack : ");
        sb.append(super.toString());
        return sb.toString();
    }
}
