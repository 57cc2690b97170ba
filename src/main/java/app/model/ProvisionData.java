package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * The provision result (the first entry of the provisioning reply's data list, saved by
 * AccountStore in provision.dat): the device id the server gave, the client's key pair and the
 * server's public key for message encryption, the enrollment tokens and the user and push
 * information that came with it.
 */
public class ProvisionData {
    @SerializedName("DeviceId")
    private String deviceId;
    @SerializedName("UserId")
    private String userId;
    private String clientId;
    @SerializedName("ClientPrivateKey")
    private String privateKey;
    @SerializedName("ClientPublicKey")
    private String publicKey;
    @SerializedName("ServerPublicKey")
    private String serverPublicKey;
    private String enrollmentId;
    private String accessToken;
    private String sessionKey;
    private String serverVersion;
    private String serverUrl;
    private String tenantCode;
    @SerializedName("License")
    private String licenseKey;
    private String pushConfig;
    @SerializedName("UserInformation")
    private String userInfo;

    public ProvisionData(String deviceId, String userId, String clientId, String privateKey,
                         String publicKey, String serverPublicKey) {
        this.deviceId = deviceId;
        this.userId = userId;
        this.clientId = clientId;
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        this.serverPublicKey = serverPublicKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getServerPublicKey() {
        return serverPublicKey;
    }

    public String getEnrollmentId() {
        return enrollmentId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getPushConfig() {
        return pushConfig;
    }

    /**
     * The UserInformation JSON (see UserMeta).
     */
    public String getUserInfo() {
        return userInfo;
    }
}
