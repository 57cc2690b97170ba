/*
 * Mutable holder of provisioning inputs that ProvisioningApis passes on to ProvisioningLib, with
 * one getter and one setter per field. No setter validates, trims or converts its argument, so
 * null and empty strings are stored as given and read back unchanged.
 */
package com.lansabex.emm.sdk.provisioning.apis;

public class ProvisioningVO {
    /**
     * String fields stay null until their setter runs; nothing here supplies defaults.
     */
    private String appName;
    private String appVersion;
    private String certificate;
    /**
     * The private key and the password are held as plain strings for as long as this object is
     * reachable.
     */
    private String clientPrivateKey;
    private String connectionType;
    private String containerId;
    private String contextUrl;
    private String enrollType;
    private String ipAddress;
    /**
     * isAeMode and publicDevice start false and timeoutInterval starts 0, so an unset value reads
     * the same as an explicit false or 0.
     */
    private boolean isAeMode;
    private String mobileAlias;
    private String mobileImei;
    private String mobileNum;
    private String nonce;
    private String password;
    /**
     * The port is text; no parsing or range check happens here, so "abc" is kept as is.
     */
    private String portNumber;
    private boolean publicDevice;
    private String serialNum;
    /**
     * sharedDevice, sharedDeviceType and supportMultiUser are Strings, so any text is stored, not
     * just true or false.
     */
    private String sharedDevice;
    private String sharedDeviceType;
    private String supportMultiUser;
    private String tenantId;
    /**
     * There is no range check; a negative or zero interval is stored as given.
     */
    private int timeoutInterval;
    private String userId;

    public String getAppName() {
        return this.appName;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getCertificate() {
        return this.certificate;
    }

    public String getClientPrivateKey() {
        return this.clientPrivateKey;
    }

    public String getConnectionType() {
        return this.connectionType;
    }

    public String getContainerId() {
        return this.containerId;
    }

    public String getContextUrl() {
        return this.contextUrl;
    }

    public String getEnrollType() {
        return this.enrollType;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    /**
     * The accessors are getIsAeMode and setIsAeMode rather than the isX form often used for
     * booleans.
     */
    public boolean getIsAeMode() {
        return this.isAeMode;
    }

    public String getMobileAlias() {
        return this.mobileAlias;
    }

    public String getMobileImei() {
        return this.mobileImei;
    }

    public String getMobileNum() {
        return this.mobileNum;
    }

    public String getNonce() {
        return this.nonce;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPortNumber() {
        return this.portNumber;
    }

    public boolean getPublicDevice() {
        return this.publicDevice;
    }

    public String getSerialNum() {
        return this.serialNum;
    }

    public String getSharedDevice() {
        return this.sharedDevice;
    }

    public String getSharedDeviceType() {
        return this.sharedDeviceType;
    }

    public String getSupportMultiUser() {
        return this.supportMultiUser;
    }

    public String getTenantId() {
        return this.tenantId;
    }

    public int getTimeoutInterval() {
        return this.timeoutInterval;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setClientPrivateKey(String clientPrivateKey) {
        this.clientPrivateKey = clientPrivateKey;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    /**
     * The argument name differs from the field, but the value lands in contextUrl unchanged.
     */
    public void setContextUrl(String context_url) {
        this.contextUrl = context_url;
    }

    public void setEnrollType(String enrollType) {
        this.enrollType = enrollType;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setIsAeMode(boolean aeMode) {
        isAeMode = aeMode;
    }

    public void setMobileAlias(String mobileAlias) {
        this.mobileAlias = mobileAlias;
    }

    public void setMobileImei(String mobileImei) {
        this.mobileImei = mobileImei;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPortNumber(String portNumber) {
        this.portNumber = portNumber;
    }

    /**
     * The argument, named displayDevice, sets publicDevice, which getPublicDevice returns.
     */
    public void setPublicDevice(boolean displayDevice) {
        this.publicDevice = displayDevice;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setSharedDevice(String sharedDevice) {
        this.sharedDevice = sharedDevice;
    }

    public void setSharedDeviceType(String sharedDeviceType) {
        this.sharedDeviceType = sharedDeviceType;
    }

    public void setSupportMultiUser(String supportMultiUser) {
        this.supportMultiUser = supportMultiUser;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setTimeoutInterval(int timeoutInterval) {
        this.timeoutInterval = timeoutInterval;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
