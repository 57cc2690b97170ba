/*
 * Token-authenticated JSON POST of an "UpdateEMMClientProfileRequest" command to
 * contextPath/emmclient/getService. The body describes the device (model, screen size, dpi) and
 * the account uid. serverConfig is loaded in the constructor; getHeaders and getTimeout read it
 * directly, and getUrl reloads it only when it is null. getParameter is the only overridable
 * member, and GetClientDeviceCommandRequest replaces it while keeping the headers, timeout and URL
 * from here. The optional deviceId field, when set, is used as the request id.
 */
package emm.client.request;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lansabex.emm.sdk.core.apis.common.EMMException;
import com.lansabex.emm.sdk.core.local.license.EMMLicense;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.device.DeviceAdminChecker;
import agent.EmmAgentBase;
import config.ServerConfig;
import app.http.DeviceInfoHelper;
import logging.Logger2;
import app.model2.Command;
import app.model2.EmmBody;
import app.model2.EmmEnvelope;
import app.model2.EmmWrapper;
import app.model2.ProfileData;
import app.model2.UserInfo;
import app.model.payload.AgentRequest;
import app.model.payload.MessageHeader;
import app.model.payload.ResultPayload;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import unnamed.DeviceIdentity;
import app.util.AppContextHolder;
import app.util.DeviceInfo;

public class UpdateClientProfileRequest extends BaseRequest {
    public ServerConfig serverConfig;
    /**
     * When set, this value goes into the header as the request id, not as the device id. The
     * device id always comes from DeviceIdentity.get().
     */
    public String deviceId;

    /**
     * Subclasses get the loaded serverConfig through this constructor, so their getHeaders and
     * getTimeout can read it.
     */
    public UpdateClientProfileRequest() {
        serverConfig = ManagerRegistry.getConfigLoader().getServerProfile().serverConfig;
    }

    @Override
    public final boolean isTokenRequired() {
        return true;
    }

    @Override
    public final Map getHeaders() {
        Map map = new HashMap();
        map.put("tenantId", SharedInstanceCache.getSharedInstance().getString("TENANT_ID"));

        // "on" in any case gives Compression=true, any other non-null value gives
        // Compression=false and ClientToken=false, and null adds neither header.
        String compression = serverConfig.compression;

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
    public String getParameter() {
        EmmWrapper emmWrapper;
        Gson g;
        String requestId;
        String tenantId;
        String deviceId, uid;

        // The uid is read from the account store on each call; a null value is fetched again
        // further down.
        uid = ManagerRegistry.getAccountStore().getAccount().getUid();
        // A preset deviceId is reused as the request id, so repeated calls then share one id;
        // otherwise each call makes a new one.
        requestId = this.deviceId;
        if (requestId == null)
            requestId = DeviceInfoHelper.newRequestId();

        Boolean.toString(false);
        String osVersion = DeviceInfoHelper.osVersion;
        tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        deviceId = DeviceIdentity.get();
        g = new GsonBuilder().create();
        {
            emmWrapper = new EmmWrapper();

            {

                String senderName;

                senderName = AppContextHolder.appContext.getPackageName();
                if (requestId == null)
                    requestId = DeviceInfoHelper.newRequestId();
                if (uid == null)
                    uid = ManagerRegistry.getAccountStore().getAccount().getUid();

                MessageHeader header = new MessageHeader();
                header.setDeviceId(deviceId);
                header.setTenantId(tenantId);
                header.setServerIdToEmm();
                header.setPlatformToAndroid();
                header.setRequestId(requestId);
                header.setSenderName(senderName);
                header.setVersionToOne();
                // The Knox container id is set only for a secondary user.
                if(DeviceInfo.isSecondaryUser()){
                    header.setKnoxContainerId(((EmmAgentBase)ManagerRegistry.getAgentManager()).getKnoxContainerId());
                }

                Command c = new Command();
                c.setCode("UpdateEMMClientProfileRequest");
                AgentRequest aq = new AgentRequest();
                // The update option is set to all on the command's parameters, which
                // GetClientDeviceCommandRequest does not do.
                aq.setUpdateOptionToAll();
                c.setParameters(aq);

                ResultPayload r = new ResultPayload();
                AgentRequest aq2 = new AgentRequest();
                r.setCode("0000000");
                r.setParameters(aq2);

                app.model2.DeviceInfo d = new app.model2.DeviceInfo();
                d.setOsAndroid();
                d.setModel(DeviceInfoHelper.model);
                // Width and height are sent as decimal integer strings, and dpi values as
                // Float.toString output, for example 420.0 becomes "420.0".
                d.setWidth(Integer.toString(DeviceInfoHelper.screenWidth));
                d.setHeight(Integer.toString(DeviceInfoHelper.screenHeight));
                d.setXdpi(Float.toString(AppContextHolder.appContext.getResources().getDisplayMetrics().xdpi));
                d.setYdpi(Float.toString(AppContextHolder.appContext.getResources().getDisplayMetrics().ydpi));
                try {
                    ManagerRegistry.getDeviceAdminChecker().getClass();

                    DeviceAdminChecker.getInstance();
                    // When the license value is anything but exactly "true", including null,
                    // applyNonGroupSettings runs. An EMMException is only logged as a warning, and
                    // the body is still built.
                    String isSamsungGroup = EMMLicense.getLicenseVal("EMM_SAMSUNG_ENABLED");
                    Logger2.info(DeviceAdminChecker.class, "Is Group version? : " + isSamsungGroup);
                    if (!"true".equals(isSamsungGroup))
                        DeviceInfoHelper.applyNonGroupSettings();

                } catch (EMMException e) {
                    Logger2.warn(Log.getStackTraceString(e));
                }

                UserInfo userInfo = new UserInfo(uid);
                // The device description d fills the third slot, which
                // GetClientDeviceCommandRequest leaves null.
                ProfileData profileData = new ProfileData(null, userInfo, d, "");

                EmmBody emmBody = new EmmBody();
                emmBody.setCommand(c);
                emmBody.setResult(r);
                emmBody.setData(profileData);
                EmmEnvelope emmEnvelope = new EmmEnvelope();
                emmEnvelope.setHeader(header);
                emmEnvelope.setBody(emmBody);
                emmWrapper.setEmm(emmEnvelope);
            }
        }
        // Only EMMException is caught above, so any other exception while the body is built
        // reaches the caller.
        return g.toJson(emmWrapper);
    }

    @Override
    public final boolean isPostMethod() {
        return true;
    }

    @Override
    public final int getTimeout() {
        int timeout;

        // Uses serverConfig without the null reload that getUrl has.
        timeout = serverConfig.timeout;
        // Example: a profile timeout of 30000 is logged and replaced by 80000; 90000 is kept as it
        // is.
        if (timeout < 80000) {
            Logger2.log(getClass(), false, "getTimeout", "Timeout value by Service Profile is less than default value.(80 sec) Using default value.");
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

        String port = serverConfig.port;
        if (port != null && !port.isEmpty()) {
            stringbuilder.append(serverConfig.host).append(":").append(serverConfig.port).append("/").append(serverConfig.contextPath);
        } else {
            stringbuilder.append(serverConfig.host).append("/").append(serverConfig.contextPath);
        }
        stringbuilder.append("/emmclient/getService");
        return stringbuilder.toString();
    }
}
