/*
 * Wraps the user id sent under "UserId", fixed at construction with no setter.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public final class UserInfo {

    @SerializedName("UserId")
    private String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }
}
