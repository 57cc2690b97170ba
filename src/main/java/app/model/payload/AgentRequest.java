/*
 * Holds a request's parameters as Gson-mapped strings, each written under the JSON key named in
 * its SerializedName annotation, such as appId under AppId. Only some fields have setters. Type
 * and UpdateOption can be set only to the fixed values written by setTypeToIni and
 * setUpdateOptionToAll. ResultPayload nests one instance under its Parameters key.
 */
package app.model.payload;

import com.google.gson.annotations.SerializedName;

public final class AgentRequest {
    @SerializedName("UpdateOption")
    private String updateOption;

    @SerializedName("ReportType")
    private String reportType;

    /**
     * ProfileId, InfoType, Title, Message, WorkProfileId, Language and ForceUpdate have no setter
     * here; with Gson's default settings a field left null is omitted from the JSON rather than
     * written as null.
     */
    @SerializedName("ProfileId")
    private String profileId;

    @SerializedName("InfoType")
    private String infoType;

    @SerializedName("Title")
    private String title;

    @SerializedName("Message")
    private String message;

    @SerializedName("AppId")
    private String appId;

    @SerializedName("UserId")
    private String userId;

    @SerializedName("PackageName")
    private String packageName;

    @SerializedName("WorkProfileId")
    private String workProfileId;

    @SerializedName("Cause")
    private String cause;

    @SerializedName("Type")
    private String type;

    @SerializedName("FileId")
    private String fileId;

    @SerializedName("Language")
    private String language;

    /**
     * Marked deprecated and has no setter, so nothing in this class gives it a value.
     */
    @SerializedName("KnoxContainerId")
    @Deprecated
    private String knoxContainerId;

    @SerializedName("ForceUpdate")
    private String forceUpdate;

    public void setAppId(final String appId) {
        this.appId = appId;
    }

    public void setCause(final String cause) {
        this.cause = cause;
    }

    public void setFileId(final String fileId) {
        this.fileId = fileId;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public void setReportType(final String reportType) {
        this.reportType = reportType;
    }

    /**
     * Type can only be set to the fixed value INI; there is no setter taking an arbitrary type.
     */
    public void setTypeToIni() {
        this.type = "INI";
    }

    /**
     * UpdateOption can only be set to the fixed value All.
     */
    public void setUpdateOptionToAll() {
        this.updateOption = "All";
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }
}
