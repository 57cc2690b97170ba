package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user metadata: the UserInformation object the server sends with the provision data, or the
 * values AccountStore takes from the user XML; kept in user_meta.dat.
 */
public class UserMeta {
    @SerializedName("UserId")
    private String userId;

    @SerializedName("UserName")
    private String userName;

    @SerializedName("MobileId")
    private String mobileId;

    @SerializedName("UserGuid")
    private String userGuid;

    @SerializedName("Phone")
    private String phone;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("UserPreference")
    private String userPreference;

    @SerializedName("License")
    private String license;

    @SerializedName("EnableMobileMail")
    private String enableMobileMail;

    @SerializedName("SecurityCamera")
    private String securityCamera;

    @SerializedName("UserPassword")
    private String userPassword;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobileId() {
        return mobileId;
    }

    public String getUserGuid() {
        return userGuid;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserPreference() {
        return userPreference;
    }

    public void setUserPreference(String userPreference) {
        this.userPreference = userPreference;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getMobileMail() {
        return enableMobileMail;
    }

    public void setEnableMobileMail(String enableMobileMail) {
        this.enableMobileMail = enableMobileMail;
    }

    public String getSecurityCamera() {
        return securityCamera;
    }

    public void setSecurityCamera(String securityCamera) {
        this.securityCamera = securityCamera;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
