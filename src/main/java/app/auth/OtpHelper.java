package app.auth;

/**
 * The OTP-code reply parser that DispatchRunnable creates before it reads the reply; the reading
 * itself is Gson's, into OtpResponse.
 */
public final class OtpHelper {
}
