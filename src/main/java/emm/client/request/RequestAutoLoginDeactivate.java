/*
 * Asks the server to turn off auto-login for a tenant and mobile number, sent as a form-encoded
 * POST that needs no token. All three fields (serverConfig, tenantId, mobileNumber) are filled by
 * the caller. getHeaders, getParameter and getUrl each log and return null when their input is
 * missing.
 */
package emm.client.request;

import android.net.Uri;
import android.text.TextUtils;

import app.config.DeviceInfo;
import logging.Logger2;
import unnamed.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class RequestAutoLoginDeactivate extends BaseRequest {

    /**
     * Must be assigned by the caller. getUrl does not fall back to the profile config.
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

    @Override
    public final Map getHeaders() {
        // tenantId is checked before mobileNumber, so when both are empty only the tenant is
        // reported. The returned map is empty when both are present.
        if (TextUtils.isEmpty(tenantId)) {
            Logger2.error("RequestAutoLoginDeactivate, onGetHeader(), Invalid parameters : mTenantID");
        } else if (TextUtils.isEmpty(mobileNumber)) {
            Logger2.error("RequestAutoLoginDeactivate, onGetHeader(), Invalid parameters : moblie");
        } else {
            return new HashMap();
        }
        return null;
    }

    @Override
    public final String getParameter() {
        if (TextUtils.isEmpty(tenantId)) {
            Logger2.error("RequestAutoLoginDeactivate, onGetParameter(), Invalid parameters : mTenantID");
        } else if (TextUtils.isEmpty(mobileNumber)) {
            Logger2.error("RequestAutoLoginDeactivate, onGetParameter(), Invalid parameters : moblie");
        } else {
            // Each value is encoded on its own. For example, tenant "a b" and mobile "123" give
            // "tenantId=a%20b&mobile=123".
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
            Logger2.error("RequestAutoLoginDeactivate, onGetUrl(), Invalid parameters : mEMMServerConfig");
            return null;
        }
        // Host and port are joined by a colon when a port is set.
        StringBuilder urlBuilder = new StringBuilder(serverConfig.protocol);
        urlBuilder.append("://");
        urlBuilder.append(serverConfig.host);
        if (!TextUtils.isEmpty(serverConfig.port)) {
            urlBuilder.append(":").append(serverConfig.port);
        }
        return StringUtils.appendAll(urlBuilder, "/emm/custom/auth/requestAutoLoginDeactivate.do");
    }

}
