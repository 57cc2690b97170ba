/*
 * Asks the server to deactivate this device for a user, sent as a form-encoded POST without a
 * token. The body needs tenantId, mobile, userId and otpCode, all set by the caller. serverConfig
 * must also be set, because getUrl returns null without it rather than loading the profile.
 */
package emm.client.request;

import android.net.Uri;
import android.text.TextUtils;

import app.config.DeviceInfo;
import logging.Logger2;
import unnamed.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class RequestDeactivateDevice extends BaseRequest {

    /**
     * Caller-owned. It is left null unless assigned before getUrl runs.
     */
    public DeviceInfo serverConfig;
    public String tenantId;
    public String mobile;
    public String userId;
    public String otpCode;

    @Override
    public final String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public final boolean isTokenRequired() {
        return false;
    }

    @Override
    public final Map getHeaders() {
        // Headers check only tenantId and mobile. userId and otpCode are enforced only by
        // getParameter, so the headers can succeed while the body is null.
        if (TextUtils.isEmpty(tenantId)) {
            Logger2.error("RequestDeactivateDevice, onGetHeader(), Invalid parameters : mTenantID");
        } else if (TextUtils.isEmpty(mobile)) {
            Logger2.error("RequestDeactivateDevice, onGetHeader(), Invalid parameters : mMobile");
        } else {
            return new HashMap();
        }
        return null;
    }

    @Override
    public final String getParameter() {
        // The checks run tenantId, mobile, userId, otpCode, and only the first empty one is
        // logged. Filling that field may simply bring up the next missing one on the following
        // call.
        if (TextUtils.isEmpty(tenantId)) {
            Logger2.error("RequestDeactivateDevice, onGetParameter(), Invalid parameters : mTenantID");
        } else if (TextUtils.isEmpty(mobile)) {
            Logger2.error("RequestDeactivateDevice, onGetParameter(), Invalid parameters : mMobile");
        } else if (TextUtils.isEmpty(userId)) {
            Logger2.error("RequestDeactivateDevice, onGetParameter(), Invalid parameters : mUserID");
        } else if (TextUtils.isEmpty(otpCode)) {
            Logger2.error("RequestDeactivateDevice, onGetParameter(), Invalid parameters : mOtpCode");
        } else {
            // The fields are written in a different order from the checks. Example: tenantId "t",
            // mobile "m", userId "u", otpCode "123" give
            // "tenantId=t&userId=u&mobile=m&otpCode=123".
            return "tenantId=" + Uri.encode(tenantId) + "&userId=" + Uri.encode(userId) + "&mobile=" + Uri.encode(mobile) + "&otpCode=" + Uri.encode(otpCode);
        }
        return null;
    }

    @Override
    public final boolean isPostMethod() {
        return true;
    }

    @Override
    public final int getTimeout() {
        return 0;
    }

    @Override
    public final String getUrl() {
        if (serverConfig == null) {
            Logger2.error("RequestDeactivateDevice, onGetUrl(), Invalid parameters : mEMMServerConfig");
            return null;
        }
        // The colon is appended only before a port that is set. A null config gives a null URL.
        StringBuilder urlBuilder = new StringBuilder(serverConfig.protocol);
        urlBuilder.append("://");
        urlBuilder.append(serverConfig.host);
        if (!TextUtils.isEmpty(serverConfig.port)) {
            urlBuilder.append(":").append(serverConfig.port);
        }
        return StringUtils.appendAll(urlBuilder, "/emm/custom/auth/requestDeactivateDevice.do");
    }

}
