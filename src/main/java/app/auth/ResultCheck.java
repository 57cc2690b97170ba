/*
 * Gson model that reads only resultCode; isSuccess is true just for G000, so a missing code counts
 * as failure.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

public final class ResultCheck {
    @SerializedName("resultCode")
    private String resultCode;

    public boolean isSuccess() { return "G000".equals(this.resultCode); }
}
