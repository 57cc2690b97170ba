/*
 * Registers a push token with the server's push insert endpoint. getParameter wraps the caller-set
 * device id, tenant id and token value in a PushTokenRequestWrapper. It adds an area type taken
 * from the agent manager and serializes the whole wrapper to JSON with Gson. The URL comes from
 * the EMM server config but leaves out its context path.
 */
package emm.client.request;

import app.config.DeviceInfo;
import app.http.DeviceInfoHelper;
import app.push2.PushTokenRequest;
import app.push2.PushTokenRequestWrapper;
import app.registry.ManagerRegistry;
import agent.EmmPolicyCache;

import com.google.gson.Gson;

import java.util.Map;

public final class PushInsertRequest extends BaseRequest {

    public DeviceInfo serverConfig;
    public String pushDeviceId;
    public String pushTenantId;
    /**
     * Despite its name, this value is sent through setPushToken as the push token.
     */
    public String pushUserId;

    /**
     * Loads the server config at construction. getUrl loads it again if the field is later set to
     * null.
     */
    public PushInsertRequest() {
        if (serverConfig == null) {
            serverConfig = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;
        }
    }

    @Override
    public final Map buildHeaders() {
        return super.buildHeaders();
    }

    @Override
    public final boolean isTokenRequired() {
        return true;
    }

    @Override
    public final Map getHeaders() {
        return null;
    }

    @Override
    public final String getParameter() {
        // The registered agent manager is cast to EmmPolicyCache. If it is any other type, the
        // cast throws ClassCastException and no body is produced.
        String tenantOrDeviceId = ((EmmPolicyCache) ManagerRegistry.getAgentManager()).getTenantOrDeviceId();
        String tag = DeviceInfoHelper.TAG;
        Gson gson = new Gson();
        PushTokenRequestWrapper wrapper = new PushTokenRequestWrapper();
        PushTokenRequest request = new PushTokenRequest();
        request.setDeviceId(pushDeviceId);
        request.setTenantId(pushTenantId);
        request.setPushToken(pushUserId);
        request.setAreaType(tenantOrDeviceId);
        request.markAsClient();
        wrapper.setDevicePushTokenRequest(request);
        return gson.toJson(wrapper);
    }

    @Override
    public final boolean isPostMethod() {
        return false;
    }

    @Override
    public final int getTimeout() {
        return 0;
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
        } else {
            urlBuilder.append(serverConfig.host);
        }
        urlBuilder.append("/emm/ws/device/push/insert");
        return urlBuilder.toString();
    }
}
