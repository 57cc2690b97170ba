/*
 * Plain holder of five strings passed to ProvisioningApis.setProvisionInfo; each setter stores its
 * argument as given, with no checks, and each field stays null until set.
 */
package com.lansabex.emm.sdk.provisioning.apis;

public class SetProvisioningVO {
    private String deviceId;
    private String mobileId;
    private String serverPublic;
    private String tenantId;
    private String userId;

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getMobileId() {
        return this.mobileId;
    }

    /**
     * serverPublic is kept as an opaque string; no decoding or key parsing happens here.
     */
    public String getServerPublic() {
        return this.serverPublic;
    }

    public String getTenantId() {
        return this.tenantId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setDeviceId(String str) {
        this.deviceId = str;
    }

    public void setMobileId(String str) {
        this.mobileId = str;
    }

    public void setServerPublic(String str) {
        this.serverPublic = str;
    }

    public void setTenantId(String str) {
        this.tenantId = str;
    }

    public void setUserId(String str) {
        this.userId = str;
    }
}
