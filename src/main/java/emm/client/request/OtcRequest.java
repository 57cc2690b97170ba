/*
 * Reports an OTC code to the server's emmclient endpoint as a POST that needs a token. Callers
 * fill otcCode, and optionally otcCause, tenantId and userId, before the request is built.
 * DeviceInfoHelper.buildOtcRequest then produces the body. The headers carry the stored tenant id
 * and, when the server config has a compression setting, flags derived from it.
 */
package emm.client.request;

import app.config.DeviceInfo;
import app.http.DeviceInfoHelper;
import logging.Logger2;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class OtcRequest extends BaseRequest {

    /**
     * Required. A null or empty code makes getParameter log the problem and return null.
     */
    public String otcCode;
    public String otcCause;
    public String tenantId;
    public String userId;
    public DeviceInfo serverConfig = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;

    @Override
    public final boolean isTokenRequired() {
        return true;
    }

    @Override
    public final Map getHeaders() {
        Map headers = new HashMap();
        headers.put("tenantId", SharedInstanceCache.getSharedInstance().getString("TENANT_ID"));
        // With no compression value configured, neither Compression nor ClientToken is sent. The
        // match ignores case, so "ON" counts as on. Any other value, such as "off", sends both
        // flags as "false".
        if (serverConfig.compression != null) {
            if ("on".equals(serverConfig.compression.toLowerCase(Locale.ENGLISH))) {
                headers.put("Compression", "true");
            } else {
                headers.put("Compression", "false");
                headers.put("ClientToken", "false");
            }
        }
        return headers;
    }

    @Override
    public final String getParameter() {
        if (otcCode != null && !otcCode.isEmpty()) {
            // A cause is passed through only for the two lock codes, and only when it is not null.
            // Every other code, and a lock code without a cause, gets an empty string as its
            // cause.
            if (("LockDeviceOTC".equals(otcCode) || "LockEasOTC".equals(otcCode)) && otcCause != null) {
                Logger2.info("OtcRequest, OTC Code : " + otcCode + ", mCause : " + otcCause);
                return DeviceInfoHelper.buildOtcRequest(otcCode, tenantId, userId, otcCause);
            } else {
                Logger2.info("OtcRequest, OTC Code : " + otcCode);
                return DeviceInfoHelper.buildOtcRequest(otcCode, tenantId, userId, "");
            }
        }
        logInvalidParameters(OtcRequest.class.getName(), "onGetParameter()", "mOtcCode", otcCode);
        return null;
    }

    @Override
    public final boolean isPostMethod() {
        return true;
    }

    @Override
    public final int getTimeout() {
        return 80000;
    }

    @Override
    public final String getUrl() {
        if (serverConfig == null) {
            serverConfig = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;
        }
        StringBuilder urlBuilder = new StringBuilder(serverConfig.protocol);
        urlBuilder.append("://");
        if (serverConfig.port != null && !serverConfig.port.isEmpty()) {
            urlBuilder.append(serverConfig.host);
            urlBuilder.append(":");
            urlBuilder.append(serverConfig.port);
            urlBuilder.append("/");
            urlBuilder.append(serverConfig.contextPath);
        } else {
            urlBuilder.append(serverConfig.host);
            urlBuilder.append("/");
            urlBuilder.append(serverConfig.contextPath);
        }
        urlBuilder.append("/emmclient");
        return urlBuilder.toString();
    }

}
