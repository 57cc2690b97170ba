/*
 * Token-authenticated JSON POST of a "GetFileContentsRequest" command to
 * contextPath/emmclient/getService. The caller sets filePath and fileName before the body is
 * built. The constructor loads serverConfig, which getHeaders and getTimeout then use. Headers
 * follow the same tenant-id and compression rules as the other JSON requests. The timeout is the
 * service-profile value raised to at least 80000.
 */
package emm.client.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import agent.EmmAgentBase;
import config.ServerConfig;
import app.http.DeviceInfoHelper;
import logging.Logger2;
import app.model2.Command;
import app.model2.EmmBody;
import app.model2.EmmEnvelope;
import app.model2.EmmWrapper;
import app.model.payload.AgentRequest;
import app.model.payload.MessageHeader;
import app.model.payload.ResultPayload;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import unnamed.DeviceIdentity;
import app.util.AppContextHolder;
import app.util.DeviceInfo;

    public final class GetFileContentsRequest extends BaseRequest {

    public String filePath;
    public String fileName;
    public ServerConfig serverConfig;

    public GetFileContentsRequest() {
        serverConfig = ManagerRegistry.getConfigLoader().getServerProfile().serverConfig;
    }

    @Override
    public final boolean isTokenRequired() {
        return true;
    }

    @Override
    public final Map getHeaders() {
        Map map;
        String compression;
        map = new HashMap();

        map.put("tenantId", SharedInstanceCache.getSharedInstance().getString("TENANT_ID"));

        // Reads serverConfig without the null reload in getUrl. "on" in any case gives
        // Compression=true, any other non-null value gives Compression=false and
        // ClientToken=false, and null adds neither header.
        compression = serverConfig.compression;
        if (compression != null)
            if ("on".equals(compression.toLowerCase(Locale.ENGLISH))) {
                map.put("Compression", "true");
            } else {
                map.put("Compression", "false");
                map.put("ClientToken", "false");
            }
        return map;
    }

    @Override
    public final String getParameter() {
        // filePath and fileName are not checked, so null values are passed into the command
        // parameters as they are.
        String requestId, filePath, fileName, tenantId, deviceId;
        requestId = DeviceInfoHelper.newRequestId();
        filePath = this.filePath;
        fileName = this.fileName;
        tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        // The device id comes from DeviceIdentity on each call, and the tenant id comes from the
        // shared cache.
        deviceId = DeviceIdentity.get();

        Gson gson;
        EmmWrapper emmWrapper;
        gson = (new GsonBuilder()).create();
        emmWrapper = new EmmWrapper();
        {
            if(requestId == null)
                requestId = DeviceInfoHelper.newRequestId();

            MessageHeader messageHeader = new MessageHeader();
            messageHeader.setTenantId(tenantId);
            messageHeader.setVersionToOne();
            messageHeader.setDeviceId(deviceId);
            messageHeader.setServerIdToEmm();
            messageHeader.setRequestId(requestId);
            messageHeader.setSenderName(AppContextHolder.appContext.getPackageName());
            messageHeader.setPlatformToAndroid();
            if(DeviceInfo.isSecondaryUser()) {
                messageHeader.setKnoxContainerId(((EmmAgentBase)ManagerRegistry.getAgentManager()).getKnoxContainerId());
            }

            Command command = new Command();
            command.setCode("GetFileContentsRequest");
            AgentRequest agentRequest = new AgentRequest();
            // The type is set to ini, filePath fills the file id slot and fileName fills the
            // package name slot of the command parameters.
            agentRequest.setTypeToIni();
            agentRequest.setFileId(filePath);
            agentRequest.setPackageName(fileName);
            command.setParameters(agentRequest);
            ResultPayload payload = new ResultPayload();
            // The result part has the same shape as in the other requests: code "0000000" and an
            // empty AgentRequest.
            AgentRequest agentResult = new AgentRequest();
            payload.setCode("0000000");
            payload.setParameters(agentResult);

            EmmBody emmBody = new EmmBody();
            emmBody.setCommand(command);
            emmBody.setResult(payload);
            EmmEnvelope emmEnvelope = new EmmEnvelope();
            emmEnvelope.setHeader(messageHeader);
            emmEnvelope.setBody(emmBody);
            emmWrapper.setEmm(emmEnvelope);
        }
        return gson.toJson(emmWrapper);

    }

    @Override
    public final boolean isPostMethod() {
        return true;
    }

    @Override
    public final int getTimeout() {
        // Example: a profile timeout of 30000 is logged and raised to 80000, while 120000 is kept.
        // serverConfig must not be null here.
        int timeout;
        timeout = serverConfig.timeout;
        if (timeout < 80000) {
            Logger2.log(GetFileContentsRequest.class, false, "getTimeout", "Timeout value by Service Profile is less than default value.(80 sec) Using default value.");
            timeout = 80000;

        }
        return timeout;
    }

    @Override
    public final String getUrl() {
        StringBuilder stringbuilder;
        if(serverConfig == null){
            serverConfig = ManagerRegistry.getConfigLoader().getServerProfile().serverConfig;
        }
        stringbuilder = (new StringBuilder()).append(serverConfig.scheme).append("://");

        if (serverConfig.port != null && !serverConfig.port.isEmpty()) {
            stringbuilder.append(serverConfig.host).append(":").append(serverConfig.port).append("/").append(serverConfig.contextPath);
        } else {
            stringbuilder.append(serverConfig.host).append("/").append(serverConfig.contextPath);
        }
        stringbuilder.append("/emmclient/getService");
        return stringbuilder.toString();
    }


}
