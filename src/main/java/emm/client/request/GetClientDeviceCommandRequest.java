/*
 * Sends a "GetClientDeviceCommandRequest" command in the same JSON wrapper used by
 * UpdateClientProfileRequest. It inherits that class's headers, token setting, 80000-floored
 * timeout and /emmclient/getService URL, and replaces only the body. The profile data carries just
 * the account uid, with the device-description slot left null.
 */
package emm.client.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import agent.EmmAgentBase;
import app.http.DeviceInfoHelper;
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

public final class GetClientDeviceCommandRequest extends UpdateClientProfileRequest {
    public GetClientDeviceCommandRequest() {
    }

    @Override
    public final String getParameter() {
        String s = null;
        {
            String uid;
            String requestId;
            String tenantId;
            String  deviceId;
            Gson gson;
            EmmWrapper emmwrapper;

            // The inherited deviceId field, when set, is used as the request id; otherwise a new
            // one is made on each call.
            uid = ManagerRegistry.getAccountStore().getAccount().getUid();
            requestId = this.deviceId;
            if(requestId == null)
                requestId = DeviceInfoHelper.newRequestId();

            String osVersion = DeviceInfoHelper.osVersion;
            tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
            deviceId = DeviceIdentity.get();
            gson = (new GsonBuilder()).create();
            {
                emmwrapper = new EmmWrapper();

                {
                    String senderName = AppContextHolder.appContext.getPackageName();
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

                    // The Knox container id is added only for a secondary user.
                    if(DeviceInfo.isSecondaryUser()){
                        header.setKnoxContainerId(((EmmAgentBase)ManagerRegistry.getAgentManager()).getKnoxContainerId());
                    }

                    // The command has no parameters object, unlike the parent's command, which
                    // carries an update option.
                    Command command = new Command();
                    command.setCode("GetClientDeviceCommandRequest");
                    ResultPayload r = new ResultPayload();
                    AgentRequest aq2 = new AgentRequest();
                    r.setCode("0000000");
                    r.setParameters(aq2);
                    UserInfo userInfo = new UserInfo(uid);
                    // The third argument is null where the parent passes screen and model details,
                    // so no device description is sent.
                    ProfileData profileData = new ProfileData(null, userInfo, null, "");
                    EmmBody emmBody = new EmmBody();
                    emmBody.setCommand(command);
                    emmBody.setResult(r);
                    emmBody.setData(profileData);
                    EmmEnvelope emmEnvelope = new EmmEnvelope();
                    emmEnvelope.setHeader(header);
                    emmEnvelope.setBody(emmBody);
                    emmwrapper.setEmm(emmEnvelope);
                }
            }
            // There is no try block, so an exception while the body is built reaches the caller
            // instead of giving an empty string.
            s = gson.toJson(emmwrapper);
        }
        return s;
    }



}
