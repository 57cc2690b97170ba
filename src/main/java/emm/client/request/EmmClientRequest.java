/*
 * Token-authenticated JSON POST of a "CheckEnrollmentRequest" command to contextPath/emmclient.
 * getParameter builds a wrapper with two parts and serializes it with Gson. The header part holds
 * device id, tenant id, a new request id and the sender package; the body part holds the command
 * and a result with code "0000000". getHeaders adds the cached tenant id and compression flags
 * from serverConfig. getUrl builds the address from serverConfig and reloads the field only when
 * it is null.
 */
package emm.client.request;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import agent.EmmAgentBase;
import config.ServerConfig;
import app.http.DeviceInfoHelper;
import logging.Logger2;
import agent.message.CommandRequest;
import agent.message.EmmMessage;
import agent.message.EmmBody;
import agent.message.EmmWrapper;
import agent.message.OtcParameters;
import app.model.payload.AgentRequest;
import app.model.payload.MessageHeader;
import app.model.payload.ResultPayload;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import unnamed.DeviceIdentity;
import app.util.AppContextHolder;
import app.util.DeviceInfo;

public final class EmmClientRequest extends BaseRequest {

    /**
     * Read once at construction; getUrl reads it again only if it is null.
     */
    public ServerConfig serverConfig = ManagerRegistry.getConfigLoader().getServerProfile().serverConfig;

    @Override
    public final boolean isTokenRequired() {
        return true;
    }

    /**
     * Reads serverConfig directly, without the null reload that getUrl does. A compression value
     * of "on", in any case, gives Compression=true. Any other non-null value gives
     * Compression=false and ClientToken=false, and null adds neither header.
     */
    @Override
    public final Map getHeaders() {
        Map map;
        String compression;
        map = new HashMap();
        map.put("tenantId", SharedInstanceCache.getSharedInstance().getString("TENANT_ID"));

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
        String osVersion = DeviceInfoHelper.osVersion;
        String tenantId;
        String deviceId;
        tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        deviceId = DeviceIdentity.get();
        Gson gson;
        EmmWrapper emmWrapper;
        String s = "";
        gson = (new GsonBuilder()).create();
        // A new request id is made on each call, so two calls to getParameter produce bodies with
        // different ids.
        String requestId = DeviceInfoHelper.newRequestId();
        try {
            emmWrapper = new EmmWrapper();
            MessageHeader messageHeader = new MessageHeader();
            messageHeader.setDeviceId(deviceId);
            messageHeader.setTenantId(tenantId);
            messageHeader.setServerIdToEmm();
            messageHeader.setPlatformToAndroid();
            messageHeader.setRequestId(requestId);
            messageHeader.setSenderName(AppContextHolder.appContext.getPackageName());
            messageHeader.setVersionToOne();
            // The Knox container id goes into the header only for a secondary user; for the
            // primary user the field is left unset.
            if(DeviceInfo.isSecondaryUser()){
                messageHeader.setKnoxContainerId(((EmmAgentBase)ManagerRegistry.getAgentManager()).getKnoxContainerId());
            }

            // The command's parameters are an empty OtcParameters; only the code
            // "CheckEnrollmentRequest" selects the operation.
            OtcParameters otcParameters = new OtcParameters();
            CommandRequest commandRequest = new CommandRequest();
            commandRequest.setCode("CheckEnrollmentRequest");
            commandRequest.setParameters(otcParameters);
            ResultPayload resultPayload = new ResultPayload();
            AgentRequest agentRequest = new AgentRequest();
            resultPayload.setCode("0000000");
            resultPayload.setParameters(agentRequest);

            EmmBody emmBody = new EmmBody();
            emmBody.setCommand(commandRequest);
            emmBody.setResult(resultPayload);

            EmmMessage emmMessage = new EmmMessage();
            emmMessage.setHeader(messageHeader);
            emmMessage.setBody(emmBody);
            emmWrapper.setEmm(emmMessage);

            // The wrapper is serialized twice, once for the debug log and once for the return
            // value, and nothing changes it in between.
            Logger2.debug((new StringBuilder()).append("RequestParameterComposer : ").append(gson.toJson(emmWrapper)).toString());
            return gson.toJson(emmWrapper);


        } catch (Exception e) {
            // After an exception the method returns "" rather than null, so the caller still gets
            // a body.
            Logger2.error(Log.getStackTraceString(e));
        }
        return s;
    }

    @Override
    public final boolean isPostMethod() {
        return true;
    }

    @Override
    public final int getTimeout() {
        // A fixed 80000, with no service-profile value, unlike GetFileContentsRequest and
        // UpdateClientProfileRequest.
        return 80000;
    }

    @Override
    public final String getUrl() {
        String port;
        StringBuilder stringbuilder;
        if(serverConfig == null){
            serverConfig = ManagerRegistry.getConfigLoader().getServerProfile().serverConfig;
        }
        stringbuilder = (new StringBuilder()).append(serverConfig.scheme).append("://");

        port = serverConfig.port;
        if (port != null && !port.isEmpty()) {
            stringbuilder.append(serverConfig.host).append(":").append(serverConfig.port).append("/").append(serverConfig.contextPath);
        } else {
            stringbuilder.append(serverConfig.host).append("/").append(serverConfig.contextPath);
        }
        stringbuilder.append("/emmclient");
        return stringbuilder.toString();
    }

}
