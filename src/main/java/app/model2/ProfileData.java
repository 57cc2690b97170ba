/*
 * Builds the "Data" part of an outgoing message from the installed-app list, user, device details
 * and device token given to the constructor. ProfileChanged is neither a constructor parameter nor
 * settable, so objects built this way carry "false" under that key.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*"Data":{
    "UserInfo":{"UserId": ""},
    "ProfileChanged":"false",
    "InstAppList":[
        {"AppId":"1", "PackageName":"com.example.app", "AppCurrVersion":"1.0"},
        {"AppId":"2", "PackageName":"com.example.app2", "AppCurrVersion":"2.0"}
    ],
    "DeviceInfo":{"OS":"android", "Width":"720", "Height":"1280", "Xdpi":"320", "Ydpi":"320", "Model":"SM-G930L"},
    "DeviceToken":"xyz"
}*/
public final class ProfileData {

    @SerializedName("UserInfo")
    private UserInfo userInfo;

    @SerializedName("ProfileChanged")
    private String profileChanged = "false";

    @SerializedName("InstAppList")
    private List<InstalledApp> instAppList;

    @SerializedName("DeviceInfo")
    private DeviceInfo deviceInfo;

    @SerializedName("DeviceToken")
    private String deviceToken;

    /**
     * Keeps the caller's list object itself, so apps added to it before serialization also appear
     * in InstAppList.
     */
    public ProfileData(List<InstalledApp> instAppList, UserInfo userInfo, DeviceInfo deviceInfo, String deviceToken) {
        this.instAppList = instAppList;
        this.userInfo = userInfo;
        this.deviceInfo = deviceInfo;
        this.deviceToken = deviceToken;
    }
}
