/*
 * Gson model of the login reply; each field is filled from the JSON key named in its annotation
 * and is exposed only through a getter.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

public final class LoginResponse {
    @SerializedName("resultCode")
    private String resultCode;

    @SerializedName("resultMessage")
    private String resultMessage;

    @SerializedName("disclaimer")
    private String disclaimer;

    @SerializedName("emmUserYn")
    private String emmUserYn;

    @SerializedName("pledge")
    private String pledge;

    @SerializedName("subscribe")
    private String subscribe;

    @SerializedName("token")
    private String token;

    public String getDisclaimer() {
        return disclaimer;
    }

    public String getEmmUserYn() {
        return emmUserYn;
    }

    public String getPledge() {
        return pledge;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getSubscribe() {
        return subscribe;
    }

    public String getToken() {
        return token;
    }

    /**
     * Success means a result code of exactly G000; null or any other code gives false.
     */
    public boolean isSuccess() { return "G000".equals(resultCode); }
}
