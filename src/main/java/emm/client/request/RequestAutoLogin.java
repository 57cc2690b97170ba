/*
 * Asks the server to start auto-login for a tenant and mobile number, as a form-encoded POST
 * without a token. Callers must set serverConfig, tenantId and mobileNumber before use. The
 * header, body and URL methods each check their own inputs, and each logs and returns null when
 * one is missing.
 */
package emm.client.request;

import android.net.Uri;
import android.text.TextUtils;

import app.config.DeviceInfo;
import logging.Logger2;
import unnamed.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class RequestAutoLogin extends BaseRequest {

    /**
     * Never loaded from the profile here. It stays null until a caller assigns it.
     */
    public DeviceInfo serverConfig;
    public String tenantId;
    public String mobileNumber;

    @Override
    public final String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public final boolean isTokenRequired() {
        return false;
    }

    /**
     * An empty map means the inputs are valid. Null means tenantId or mobileNumber is null or
     * empty; they are checked in that order, so only the first missing one is logged.
     */
    @Override
    public final Map getHeaders() {
        if (TextUtils.isEmpty(tenantId)) {
            Logger2.error("RequestAutoLogin, onGetHeader(), Invalid parameters : mTenantID");
        } else if (TextUtils.isEmpty(mobileNumber)) {
            Logger2.error("RequestAutoLogin, onGetHeader(), Invalid parameters : moblie");
        } else {
            return new HashMap();
        }
        return null;
    }

    @Override
    public final String getParameter() {
        if (TextUtils.isEmpty(tenantId)) {
            Logger2.error("RequestAutoLogin, onGetParameter(), Invalid parameters : mTenantID");
        } else if (TextUtils.isEmpty(mobileNumber)) {
            Logger2.error("RequestAutoLogin, onGetParameter(), Invalid parameters : moblie");
        } else {
            // Both values are percent-encoded, so a number "+1 555" is sent as "%2B1%20555".
            return "tenantId=" + Uri.encode(tenantId) + "&mobile=" + Uri.encode(mobileNumber);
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
            Logger2.error("RequestAutoLogin, onGetUrl(), Invalid parameters : mEMMServerConfig");
            return null;
        }
        // The colon is appended only before a port that is set. A null config is logged and gives
        // a null URL.
        StringBuilder urlBuilder = new StringBuilder(serverConfig.protocol);
        urlBuilder.append("://");
        urlBuilder.append(serverConfig.host);
        if (!TextUtils.isEmpty(serverConfig.port)) {
            urlBuilder.append(":").append(serverConfig.port);
        }
        return StringUtils.appendAll(urlBuilder, "/emm/custom/auth/requestAutoLogin.do");
    }

}
