/*
 * Gson envelope that nests one PushTokenRequest under the key DevicePushTokenRequest; the inner
 * object stays null until the setter runs.
 */
package app.push2;

import com.google.gson.annotations.SerializedName;

public final class PushTokenRequestWrapper {
    @SerializedName("DevicePushTokenRequest")
    private PushTokenRequest devicePushTokenRequest;

    public PushTokenRequestWrapper() {
        super();
    }

    public final void setDevicePushTokenRequest(final PushTokenRequest devicePushTokenRequest) {
        this.devicePushTokenRequest = devicePushTokenRequest;
    }
}
