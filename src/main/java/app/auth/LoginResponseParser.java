package app.auth;

/**
 * The check-OTP reply parser that GateInOutResponseHandler creates before it reads the reply; the
 * reading itself is Gson's, into LoginResponse.
 */
public final class LoginResponseParser {
}
