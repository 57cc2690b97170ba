/*
 * Gson envelope for the registration reply that unwraps the nested DevicePushTokenResponse object
 * into a success flag and a return code.
 */
package app.push2;

import com.google.gson.annotations.SerializedName;

public final class PushTokenResponseWrapper {
    @SerializedName("DevicePushTokenResponse")
    private PushTokenResult devicePushTokenResponse;

    public PushTokenResponseWrapper() {
        super();
    }

    public final boolean isSuccess() {
        final PushTokenResult devicePushTokenResponse = this.devicePushTokenResponse;
        // Success needs the exact, case-sensitive code PUSH_REGISTRATION_SUCCESS; a missing inner
        // object or a null code gives false.
        return devicePushTokenResponse != null && "PUSH_REGISTRATION_SUCCESS".equals(devicePushTokenResponse.getReturnCode());
    }

    public final String getReturnCode() {
        final PushTokenResult devicePushTokenResponse = this.devicePushTokenResponse;
        if (devicePushTokenResponse != null) {
            return devicePushTokenResponse.getReturnCode();
        }
        // Only a missing inner object gives UnknownError; an inner object without a code returns
        // null.
        return "UnknownError";
    }
}
