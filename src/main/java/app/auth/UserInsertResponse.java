package app.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the check-user-insert call (checkUserInsert.do), read with Gson: the result code and
 * message, and the token that becomes the sign-in password.
 */
public final class UserInsertResponse {
    @SerializedName("resultCode")
    private String resultCode;

    @SerializedName("resultMessage")
    private String resultMessage;

    @SerializedName("token")
    private String token;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getToken() {
        return token;
    }

    /** G000 is the server's success code, as for LoginResponse. */
    public boolean isSuccess() {
        return "G000".equals(resultCode);
    }
}
