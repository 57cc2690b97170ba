/*
 * Gson model of an OTP reply; resultCode and resultMessage have getters, and isSuccess treats only
 * G000 as success, with null counting as failure.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

public final class OtpResponse {
    @SerializedName("resultCode")
    private String resultCode;

    @SerializedName("resultMessage")
    private String resultMessage;

    @SerializedName("msg")
    private String msg;

    @SerializedName("otpCode")
    private String otpCode;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }


    public boolean isSuccess() { return "G000".equals(resultCode); }
}
