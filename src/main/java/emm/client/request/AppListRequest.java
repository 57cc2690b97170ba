/*
 * Describes one token-protected POST to the EMM client service that asks for the device's
 * application list. The URL comes from the EMM server config taken when the object is built, and
 * the tenant id from the shared cache goes both into a header and into the JSON message header.
 * getParameter nests command and result blocks in a body, puts header and body in a message, wraps
 * that, and serializes the whole with Gson.
 */
package emm.client.request;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import agent.message.CommandRequest;
import agent.message.EmmBody;
import agent.message.EmmMessage;
import agent.message.EmmWrapper;
import agent.message.OtcParameters;
import app.config.DeviceInfo;
import app.http.DeviceInfoHelper;
import app.model.payload.AgentRequest;
import app.model.payload.MessageHeader;
import app.model.payload.ResultPayload;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.util.AppContextHolder;
import unnamed.DeviceIdentity;

/**
 * Asks the EMM server for the device's application list: the JSON "EMM" envelope with command
 * GetAppListRequest, token-protected, to the client service.
 */
public final class AppListRequest extends BaseRequest {
    /**
     * Taken once at construction; if the profile later replaces its emmServerConfig object, this
     * request keeps the old one.
     */
    public DeviceInfo serverConfig = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;

    @Override
    public final boolean isTokenRequired() {
        return true;
    }

    @Override
    public final Map getHeaders() {
        Map headers = new HashMap();
        // Read on every call; a missing tenant id is put into the map as a null value, which
        // HashMap accepts.
        headers.put("tenantId", SharedInstanceCache.getSharedInstance().getString("TENANT_ID"));
        return headers;
    }

    @Override
    public final String getParameter() {
        MessageHeader header = new MessageHeader();
        header.setDeviceId(DeviceIdentity.get());
        header.setTenantId(SharedInstanceCache.getSharedInstance().getString("TENANT_ID"));
        header.setServerIdToEmm();
        header.setPlatformToAndroid();
        header.setRequestId(DeviceInfoHelper.newRequestId());
        header.setSenderName(AppContextHolder.appContext.getPackageName());
        header.setVersionToOne();
        // The command carries empty parameters, and the result block is filled with a fixed code
        // and empty parameters even though this is a request.
        CommandRequest command = new CommandRequest();
        command.setCode("GetAppListRequest");
        command.setParameters(new OtcParameters());
        ResultPayload result = new ResultPayload();
        result.setCode("0000000");
        result.setParameters(new AgentRequest());
        EmmBody body = new EmmBody();
        body.setCommand(command);
        body.setResult(result);
        EmmMessage message = new EmmMessage();
        message.setHeader(header);
        message.setBody(body);
        // The wrapper is the outermost JSON object, so the output nests wrapper, message, then
        // header and body.
        EmmWrapper wrapper = new EmmWrapper();
        wrapper.setEmm(message);
        return new Gson().toJson(wrapper);
    }

    @Override
    public final boolean isPostMethod() {
        return true;
    }

    @Override
    public final int getTimeout() {
        // 80000 ms is 80 seconds, against the 30000 ms default that ConnectionInfo gives its
        // timeouts.
        return 80000;
    }

    @Override
    public final String getUrl() {
        return AuthenticateRequest.emmUrl(serverConfig, "/emmclient/getService");
    }
}
