/*
 * Holds the fields of an OTP request plus three tag strings. Each tag is the class name with a
 * suffix appended, such as app.auth.OtpRequestREQUEST_OTP_CODE.
 */
package app.auth;

public final class OtpRequest {
    public static final String requestTag =
            OtpRequest.class.getName().concat("REQUEST_OTP_CODE");
    public static final String CHECK_OTP_CODE =
            OtpRequest.class.getName().concat("CHECK_OTP_CODE");
    public static final String CHECK_USER_INSERT_TAG =
            OtpRequest.class.getName().concat("CHECK_USER_INSERT_TAG");

    public String tenantId;
    public String userId;
    public String empNo;
    public String deviceModel;
    public String mobileId;
    public String otpCode;
    public String loginYn;
    public String langCode;

    /**
     * The three consent flags start as N until a caller sets them.
     */
    public String agreeFlag = "N";
    public String subscribeFlag = "N";
    public String pledgeFlag = "N";
}
