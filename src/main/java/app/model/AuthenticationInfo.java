package app.model;

/**
 * The signed-in user as AccountStore keeps it in authentication.dat: user id, mobile id and the
 * password or access token the login produced (the hashed password, or the OTP login's token).
 */
public class AuthenticationInfo {
    private String userId;
    private String mobileId;
    private String password;

    public AuthenticationInfo(String userId, String mobileId, String password) {
        this.userId = userId;
        this.mobileId = mobileId;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getMobileId() {
        return mobileId;
    }

    public String getPassword() {
        return password;
    }

    // The names the callers use for the user id and the password.
    public String getId() {
        return userId;
    }

    public String getUid() {
        return userId;
    }

    public String getAccessToken() {
        return password;
    }
}
