/*
 * Gson-mapped holder for enrollment details: the container's id and name, four mode flags, and the
 * server, tenant, mobile and user identifiers, each bound to a fixed JSON key by @SerializedName.
 * Only setters are shown, so an instance is filled field by field in code and then handed to Gson
 * for serialization.
 */
package com.lansabex.emm.client.core.datas.gsonobject.gsonobject.agent;

import com.google.gson.annotations.SerializedName;

public final class EnrollmentInfo {

    @SerializedName("containerId")
    private String containerId;

    @SerializedName("containerName")
    private String containerName;

    /**
     * The JSON keys keep the "is" prefix of the Java field names, so the emitted names are
     * isContainerOnlyMode, isCustomMode, isMultiTenant and isPreprovisioned. Each of these
     * booleans stays false until its setter is called.
     */
    @SerializedName("isContainerOnlyMode")
    private boolean isContainerOnlyMode;

    @SerializedName("isCustomMode")
    private boolean isCustomMode;

    @SerializedName("isMultiTenant")
    private boolean isMultiTenant;

    @SerializedName("isPreprovisioned")
    private boolean isPreprovisioned;

    @SerializedName("mobileId")
    private String mobileId;

    @SerializedName("serverInfo")
    private String serverInfo;

    @SerializedName("tenantId")
    private String tenantId;

    @SerializedName("userId")
    private String userId;

    /**
     * The value is stored as given, with no parsing or null check. The same holds for every setter
     * below.
     */
    public final void setServerInfo(String str) {
        this.serverInfo = str;
    }

    public final void setUserId(String str) {
        this.userId = str;
    }

    public final void setTenantId(String str) {
        this.tenantId = str;
    }

    public final void setMobileId(String str) {
        this.mobileId = str;
    }

    public final void setContainerId(String str) {
        this.containerId = str;
    }

    public final void setContainerName(String str) {
        this.containerName = str;
    }

    public final void setPreprovisioned(boolean z) {
        this.isPreprovisioned = z;
    }

    public final void setMultiTenant(boolean z) {
        this.isMultiTenant = z;
    }

    public final void setCustomMode(boolean z) {
        this.isCustomMode = z;
    }

    public final void setContainerOnlyMode(boolean z) {
        this.isContainerOnlyMode = z;
    }
}
