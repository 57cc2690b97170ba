/*
 * Gson data holder for restored login data, with each field filled from the JSON key named in its
 * @SerializedName annotation. Getters expose the server, tenant, user and mobile identifiers. The
 * installed app list and the restored time have no getters and appear only through toString. A
 * field stays null when its key is absent from the JSON.
 */
package app.auth2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SmartSwitchDataEntity {

    @SerializedName("Url")
    private String url;

    @SerializedName("Port")
    private String port;

    @SerializedName("TenantType")
    private String tenantType;

    @SerializedName("TenantId")
    private String tenantId;

    @SerializedName("UserId")
    private String userId;

    @SerializedName("MobileId")
    private String mobileId;

    @SerializedName("PreviouslyInstalledApps")
    private List<String> previouslyInstalledApps;

    @SerializedName("RestoredDateTime")
    private String restoredDateTime;

    public final String getMobileId() {
        return mobileId;
    }

    public final String getPort() {
        return port;
    }

    public final String getTenantId() {
        return tenantId;
    }

    public final String getTenantType() {
        return tenantType;
    }

    public final String getUrl() {
        return url;
    }

    public final String getUserId() {
        return userId;
    }

    @Override
    public final String toString() {

        // Prints every field, identifiers included, so logging this object writes them out; a null
        // list prints as "null".
        return "SmartSwitchDataEntity{" +
                "url='" + url + '\'' +
                ", port='" + port + '\'' +
                ", tenantType='" + tenantType + '\'' +
                ", tenantId='" + tenantId + '\'' +
                ", userId='" + userId + '\'' +
                ", mobileId='" + mobileId + '\'' +
                ", previouslyInstalledApps=" + previouslyInstalledApps +
                ", restoredDateTime='" + restoredDateTime + '\'' +
                '}';
    }
}
