/*
 * Sends a caller-supplied body to a named service under the EMM server's context path, as a POST
 * that needs a token. Callers set requestParameter and serviceName; getParameter returns null
 * without the first, and getUrl returns null without the second. The server config is read once,
 * when the object is made, and cannot be replaced afterwards.
 */
package emm.client.request;

import app.config.DeviceInfo;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

import java.util.HashMap;
import java.util.Map;

public final class ServiceRequest extends BaseRequest {

    public final DeviceInfo serverConfig;
    public String requestParameter;
    public String serviceName;

    {
        serverConfig = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;
    }

    @Override
    public final boolean isTokenRequired() {
        return true;
    }

    @Override
    public final Map getHeaders() {
        Map headers = new HashMap();
        headers.put("tenantId", SharedInstanceCache.getSharedInstance().getString("TENANT_ID"));
        // Both flags are always sent as "false", whatever compression setting the config holds.
        headers.put("Compression", "false");
        headers.put("ClientToken", "false");
        return headers;
    }

    @Override
    public final String getParameter() {
        if (requestParameter == null || requestParameter.isEmpty()) {
            logInvalidParameters(ServiceRequest.class.getName(), "onGetParameter()", "mParameter", requestParameter);
            return null;
        }

        // The body is passed through unchanged, with no encoding or wrapping.
        return requestParameter;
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
        if (serviceName == null || serviceName.isEmpty()) {
            logInvalidParameters(ServiceRequest.class.getName(), "onGetParameter()", "mServiceName", serviceName);
            return null;
        }
        StringBuilder urlBuilder = new StringBuilder(serverConfig.protocol);
        urlBuilder.append("://");
        urlBuilder.append(serverConfig.host);
        if (serverConfig.port != null && !String.valueOf(serverConfig.port).isEmpty()) {
            urlBuilder.append(":");
            urlBuilder.append(serverConfig.port);
        }
        urlBuilder.append("/");
        urlBuilder.append(serverConfig.contextPath);
        urlBuilder.append("/");
        urlBuilder.append(serviceName);
        return urlBuilder.toString();
    }

}
