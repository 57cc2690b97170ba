/*
 * Gson request body for registering a device push token, holding tenant, device, area, token and
 * app type under the JSON keys named in the annotations. The fields are filled only through the
 * setters, and there are no getters.
 */
package app.push2;

import com.google.gson.annotations.SerializedName;

public final class PushTokenRequest {
    @SerializedName("tenantId")
    private String tenantId;
    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("areaType")
    private String areaType;
    @SerializedName("pushToken")
    private String pushToken;
    @SerializedName("appType")
    private String appType;

    public PushTokenRequest() {
        super();
    }

    public final void setTenantId(final String tenantId) {
        this.tenantId = tenantId;
    }

    public final void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * This is the only place appType is set, so it stays null unless this is called.
     */
    public final void markAsClient() {
        this.appType = "C";
    }

    public final void setPushToken(final String pushToken) {
        this.pushToken = pushToken;
    }

    public final void setAreaType(final String areaType) {
        this.areaType = areaType;
    }
}
