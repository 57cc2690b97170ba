/*
 * Describes a message header as Gson-mapped string fields, each sent under the JSON key in its
 * SerializedName annotation. Callers fill identifiers such as DeviceId, TenantId and RequestId
 * through setters. Version, Platform and ServerId get fixed values from setVersionToOne,
 * setPlatformToAndroid and setServerIdToEmm. ReceiveTime, ErrorCode, SendTime and Next have no
 * setter, and hasNext turns Next into a boolean.
 */
package app.model.payload;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public final class MessageHeader {
    @SerializedName("Version")
    private String version;

    @SerializedName("TenantId")
    private String tenantId;

    @SerializedName("DeviceId")
    private String deviceId;

    @SerializedName("ServerId")
    private String serverId;

    @SerializedName("SenderName")
    private String senderName;

    @SerializedName("RequestId")
    private String requestId;

    @SerializedName("ReceiveTime")
    private String receiveTime;

    @SerializedName("ErrorCode")
    private String errorCode;

    @SerializedName("Platform")
    private String platform;

    @SerializedName("SendTime")
    private String sendTime;

    @SerializedName("Next")
    private String next;

    @SerializedName("KnoxContainerId")
    private String knoxContainerId;

    @SerializedName("AgentInfo")
    private String agentInfo;

    /**
     * Lower-cases under the English locale before comparing, so TRUE or True also give true and
     * anything else gives false. Next must be non-null, because a header whose Next was never set
     * throws NullPointerException here.
     */
    public boolean hasNext() {
        return "true".equals(next.toLowerCase(Locale.ENGLISH));
    }

    public void setAgentInfo(final String agentInfo) {
        this.agentInfo = agentInfo;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setKnoxContainerId(final String knoxContainerId) {
        this.knoxContainerId = knoxContainerId;
    }

    /**
     * Platform is sent as the single letter A.
     */
    public void setPlatformToAndroid() {
        this.platform = "A";
    }

    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    public void setSenderName(final String senderName) {
        this.senderName = senderName;
    }

    public void setServerIdToEmm() {
        this.serverId = "EMM";
    }

    public void setTenantId(final String tenantId) {
        this.tenantId = tenantId;
    }

    public void setVersionToOne() {
        this.version = "1";
    }
}
