/*
 * Reports the result of a command back to the server's emmclient endpoint as a JSON POST. Callers
 * set requestId, reportType and resultCode. getParameter checks them in that order and returns
 * null at the first one that is null or empty. It then nests the values into an envelope. The
 * header holds the device, tenant and request ids, and the body pairs a command carrying the
 * report type with a result carrying the result code.
 */
package emm.client.request;

import android.util.Log;

import app.config.DeviceInfo;
import app.http.DeviceInfoHelper;
import logging.Logger2;
import app.model.payload.AgentRequest;
import app.model.payload.MessageHeader;
import app.model.payload.ResultPayload;
import app.emm.report.CommandRequest;
import app.emm.report.CommandResult;
import app.emm.report.EmmEnvelope;
import app.emm.report.EmmMessage;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.util.AppContextHolder;
import app.util.FeatureUtils;
import agent.EmmAgentBase;
import unnamed.DeviceIdentity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ReportRequest extends BaseRequest {

    /**
     * Copied into the message header. It is also the first required field checked.
     */
    public String requestId;
    public String reportType;
    public String resultCode;
    public DeviceInfo serverConfig = ManagerRegistry.getConfigLoader().getProfile().emmServerConfig;

    @Override
    public final boolean isTokenRequired() {
        return true;
    }

    @Override
    public final Map getHeaders() {
        Map headers = new HashMap();
        headers.put("tenantId", SharedInstanceCache.getSharedInstance().getString("TENANT_ID"));
        // Only a compression value of "on", in any letter case, sends Compression "true". Any
        // other non-null value sends Compression and ClientToken as "false", and a null value
        // sends neither.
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
        if (requestId == null || requestId.isEmpty()) {
            logInvalidParameters(ReportRequest.class.getName(), "onGetParameter()", "mRequestID", requestId);
            return null;
        }
        if (reportType == null || reportType.isEmpty()) {
            logInvalidParameters(ReportRequest.class.getName(), "onGetParameter()", "mReportType", reportType);
            return null;
        }
        if (resultCode == null || resultCode.isEmpty()) {
            logInvalidParameters(ReportRequest.class.getName(), "onGetParameter()", "mResultCode", resultCode);
            return null;
        }
        String tag = DeviceInfoHelper.TAG;
        Gson gson = new GsonBuilder().create();
        // Tenant and device ids are read when the body is built, not when the request is created.
        String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        String deviceId = DeviceIdentity.get();
        String json;
        try {
            MessageHeader header = new MessageHeader();
            header.setDeviceId(deviceId);
            header.setTenantId(tenantId);
            // Server id, platform and version come from fixed setters, not from any field of this
            // request.
            header.setServerIdToEmm();
            header.setPlatformToAndroid();
            header.setRequestId(requestId);
            header.setSenderName(AppContextHolder.context.getPackageName());
            header.setVersionToOne();
            // Agent info is added only when the feature check passes; otherwise the header goes
            // out without it. The cast requires the registered agent manager to be an
            // EmmAgentBase.
            if (FeatureUtils.isAgentInfoSupported()) {
                header.setAgentInfo(((EmmAgentBase) ManagerRegistry.getAgentManager()).getAgentInfo());
            }
            AgentRequest agentRequest = new AgentRequest();
            agentRequest.setReportType(reportType);
            CommandRequest commandRequest = new CommandRequest();
            // The command half carries the report type. The result half below carries the result
            // code, with an empty AgentRequest as its parameters.
            commandRequest.setReportRequestCode();
            commandRequest.setParameters(agentRequest);
            ResultPayload resultPayload = new ResultPayload();
            AgentRequest emptyRequest = new AgentRequest();
            resultPayload.setCode(resultCode);
            resultPayload.setParameters(emptyRequest);
            CommandResult commandResult = new CommandResult();
            commandResult.setCommand(commandRequest);
            commandResult.setResult(resultPayload);
            EmmMessage message = new EmmMessage();
            message.setBody(commandResult);
            message.setHeader(header);
            EmmEnvelope envelope = new EmmEnvelope();
            envelope.setEmm(message);
            json = gson.toJson(envelope);
        } catch (Exception e) {
            Logger2.error(Log.getStackTraceString(e));
            json = "{}";
        }
        return json;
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
