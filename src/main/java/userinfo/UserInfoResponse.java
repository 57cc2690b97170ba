package userinfo;

/**
 * The EMM server's reply to the auto-login user-info request: result code G000 on success, the
 * user's ids, whether the user is away from the residence ("out") and whether a weekly
 * application is on ("y").
 */
public final class UserInfoResponse {
    public String resultCode;
    public String userId;
    public String mobileId;
    public String loginId;
    public String location;
    public String weeklyApply;

    public boolean isSuccessful() {
        return "G000".equals(resultCode);
    }

    public String getUserId() {
        return userId;
    }

    public String getMobileId() {
        return mobileId;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getLocation() {
        return location;
    }

    public String getWeeklyApply() {
        return weeklyApply;
    }
}
