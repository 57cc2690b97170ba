/*
 * Turns push-agent callbacks for one PushRegistrar into app events, sent through the registrar's
 * static helpers either as in-process local broadcasts or as service intents to the app's own
 * package. On successful authentication it checks for a token stored under PUSH_TOKEN. If there is
 * none, it sends the in-memory token that PushRegistrar.register generated to the server as a push
 * insert request. Received strings starting with "EMM:" are forwarded with code 8, and all other
 * strings with code 5. Event and byte callbacks do nothing.
 */
package app.push;

import android.text.TextUtils;

import com.lansabex.push.agent.apis.IPushCallback;
import com.lansabex.push.agent.ipc.PushInfo;

import agent.EmmAgentBase;

import app.http.HttpRequestHelper;

import app.push3.GcmPushRegistrar;

import app.registry.ManagerRegistry;

import app.registry.SharedInstanceCache;

import app.support2.MultiCallbackHandler;

import emm.client.request.PushInsertRequest;

import logging.Logger2;

import unnamed.DeviceIdentity;


public final class PushCallback2 extends IPushCallback {

    /**
     * Owning registrar, handed to the static send helpers on every event.
     */
    public final PushRegistrar registrar;

    public PushCallback2(PushRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public void handleAuthenticatedFail(String suId, int detailCode, String resultMessage) {
        Logger2.warn(PushRegistrar.class, true, "Handle Authentication is failed, suId : " + suId + ", detailCode : " + detailCode + ", detail : " + resultMessage);
        // Authentication failure is reported with code 1 and the agent's message, the same code
        // used below when no token exists.
        PushRegistrar.sendPushEvent(registrar, 1, resultMessage);
    }

    @Override
    public void handleAuthenticatedRelease() {
        Logger2.log(PushRegistrar.class, true, "handleAuthenticatedRelease");
        PushRegistrar.sendPushEvent(registrar, 0, "handleAuthenticatedRelease");
    }

    @Override
    public void handleAuthenticatedSuccess(String suId) {
        Logger2.debug(PushRegistrar.class, false, "handleAuthenticatedSuccess", "handleAuthenticatedSuccess, suId : " + suId);

        // 이미 push token 업데이트가 완료된 상태
        if (PushRegistrar.hasPushToken()) {
            Logger2.debug(GcmPushRegistrar.class, false, "handleAuthenticatedSuccess", "Already push token is updated.");
            // A token is already stored, so success (code 0) is broadcast without sending the
            // token to the server again.
            PushRegistrar.sendPushEvent(registrar, 0, "handleAuthenticatedSuccess");
            return;
        }

        // 생성된 Push Token 이 없으면, 토큰 발급 실패로 인식한다.
        if (TextUtils.isEmpty(PushRegistrar.pushToken)) {
            // The static pushToken is only filled by PushRegistrar.register, so an empty value
            // here means no token was generated or reused; this is reported as failure code 1.
            PushRegistrar.sendPushEvent(registrar, 1, "Push Token is null or empty.");
            return;
        }

        // Push Token 이 생성되어 있을 경우 Push Token 업데이트를 진행한다.
        PushInsertRequest m = (PushInsertRequest) HttpRequestHelper.createRequest(13);

        // The request identifies the device by the cached tenant id and the device identity, and
        // carries the push token as the user id.
        String tenantId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");
        String deviceId = DeviceIdentity.get();

        m.pushTenantId = (tenantId);
        m.pushDeviceId = (deviceId);
        // Token format is "tenant|suId|32 hex chars", as built in PushRegistrar.register.
        m.pushUserId = PushRegistrar.pushToken;

        String requestData = m.toString();
        Logger2.trace(PushRegistrar.class, false, "handleAuthenticatedSuccess", "Register, GetData: " + requestData);

        // This callback object is handed to the handler, so the server's reply is routed back
        // through it.
        MultiCallbackHandler callback = new MultiCallbackHandler(28, this);
        HttpRequestHelper.execute(m, callback, "PushServiceWrapper");
    }

    @Override
    public void handleEvent(PushInfo pushInfo) {

    }

    @Override
    public void handleReceivedBytes(byte[] bytes, String extra) {

    }

    @Override
    public void handleReceivedString(String pushReceivedString, String extra) {
        Logger2.debug(PushRegistrar.class, false, "handleReceivedString", "handleReceivedString");
        // The null check guards startsWith; a null payload falls to the else branch and is
        // forwarded as null.
        if (pushReceivedString != null && pushReceivedString.startsWith("EMM:")) {
            PushRegistrar.sendPushEventToPackage(registrar, 8, pushReceivedString);

        } else {
            // In container-only mode the string is also broadcast locally, in addition to the
            // service intent below.
            if (((EmmAgentBase) ManagerRegistry.getAgentManager()).isContainerOnlyMode()) {
                PushRegistrar.sendPushEvent(registrar, 5, pushReceivedString);
            }
            PushRegistrar.sendPushEventToPackage(registrar, 5, pushReceivedString);
        }
    }
}
