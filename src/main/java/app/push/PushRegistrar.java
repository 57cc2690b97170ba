/*
 * Registers this client with the push agent service. It builds or reuses a client token,
 * configures the master and slave push servers, and calls PushService with a PushCallback2 that
 * receives the results. Token state is static and shared by all instances. pushToken holds the
 * in-memory token, newTokenGenerating blocks generating another token while one is pending, and a
 * token stored under PUSH_TOKEN in SharedInstanceCache suppresses generation entirely. If the
 * service is not bound, register starts binding through initPushService and returns false.
 * PushServiceConnection then calls register again when the service disconnects.
 */
package app.push;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.push.agent.apis.PushService;
import com.lansabex.push.agent.constants.PushDetailCode;
import com.lansabex.push.agent.ipc.PushInfo;
import com.lansabex.push.agent.ipc.PushServerInfo;

import app.callback2.PushManager2;

import app.registry.SharedInstanceCache;

import app.service.ServiceLauncher;

import app.util.AppContextHolder;

import broadcast.LocalBroadcaster;

import logging.Logger2;

import model.ServerSettings;

import settings.PushOptions;

import settings.PushServerConfig;

import java.util.UUID;

public final class PushRegistrar implements PushManager2 {

    /**
     * Computed at class load, so AppContextHolder.context must already be set before PushRegistrar
     * is first touched; scoping by package name keeps the action unique to this app.
     */
    public static final String receivedAction = AppContextHolder.context.getPackageName() + ".PUSH_RECEIVED";

    /**
     * Set to true when register creates a token and reset to false on every failing path; a
     * register call that reaches the agent's result leaves it true.
     */
    public static boolean newTokenGenerating = false;

    public static String pushToken = null;
    /**
     * The same callback instance is used for register and unregister, so unregister targets the
     * callback that was registered.
     */
    public final PushCallback2 pushCallback;

    public boolean registered = false;

    public PushRegistrar() {
        this.pushCallback = new PushCallback2(this);
    }

    public static void sendPushEvent(PushRegistrar push, int resultCode, String resultData) {
        Intent intent = new Intent("com.lansabex.emm.client.INTENT_PUSH_EVENT");
        intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_CODE", resultCode);
        intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_DATA", resultData);
        LocalBroadcaster.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    /**
     * Unlike sendPushEvent, the intent is delivered by starting a service restricted to this
     * package; from Android O onward it goes through ServiceLauncher's foreground start, because
     * background service starts are restricted there.
     */
    public static void sendPushEventToPackage(PushRegistrar push, int resultCode, String resultData) {
        Intent intent = new Intent("com.lansabex.emm.client.INTENT_PUSH_EVENT");
        intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_CODE", resultCode);
        intent.putExtra("com.lansabex.emm.client.INTENT.EXTRA_PUSH_RESULT_DATA", resultData);
        intent.setPackage(AppContextHolder.context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ServiceLauncher.startServiceInForeground(AppContextHolder.context, intent);

        } else {
            AppContextHolder.context.startService(intent);
        }
    }

    /**
     * @return Push 토큰이 생성되어 있으면 true, Null 이거나 빈문자열이면 false
     */
    public static boolean hasPushToken() {
        // Checks the persisted token, not the static pushToken field, so a freshly generated but
        // unstored token still counts as absent.
        String pushToken = SharedInstanceCache.getSharedInstance().getString("PUSH_TOKEN");
        return !TextUtils.isEmpty(pushToken);
    }

    public static boolean canGenerateNewToken() {
        Logger2.trace(PushRegistrar.class, false, "isCanGenerateNewToken", "IsNewTokenGenerating : " + newTokenGenerating + ", hasToken :" + hasPushToken());
        // A new token is allowed only when nothing is stored and no generation is pending; for
        // example, with no stored token and the flag false this returns true.
        return !hasPushToken() && !newTokenGenerating;
    }

    public static void setNewTokenGenerating(boolean isNewTokenGenerating) {
        Logger2.trace(PushRegistrar.class, false, "setIsNewTokenGenerating", "setIsNewTokenGenerating, set : " + newTokenGenerating + " >> " + isNewTokenGenerating);
        newTokenGenerating = isNewTokenGenerating;
    }

    public void initPushService(ServerSettings config, PushOptions listener) {
        try {
            // Binding is asynchronous; the connection keeps the settings so it can call register
            // again on disconnect, and bind errors are only logged.
            com.lansabex.push.agent.apis.PushService.getInstance().bindService(AppContextHolder.context, new PushServiceConnection(this, config, listener));
        } catch (Exception e) {
            Logger2.error(PushRegistrar.class, false, "initPushService", Log.getStackTraceString(e));
        }
    }

    /**
     * Push 등록 설정을 갱신한다.
     *
     * @param serverSettings - EMM 서버 설정 필드
     * 
     */
    public boolean register(ServerSettings serverSettings, PushOptions listener) {
        try {
            final PushServerInfo pushServerInfo = new PushServerInfo();
            final PushServerConfig emmPushInfo = listener.smbConfig;

            final String suId = serverSettings.name;
            // The application id is the fixed prefix "EMMC/0/" followed by the server URL.
            final String apId = "EMMC/0/" + serverSettings.url;
            final String siId = SharedInstanceCache.getSharedInstance().getString("TENANT_ID");

            if (PushRegistrar.canGenerateNewToken()) {
                // Any earlier registration is dropped before a new token replaces it.
                unregister();

                // Removing the 4 hyphens from the 36-character UUID leaves 32 hex characters after
                // the tenant and server name.
                pushToken = siId + "|" + suId + "|" + UUID.randomUUID().toString().replace("-", "");

                setNewTokenGenerating(true);
                Logger2.debug(PushRegistrar.class, false, "register", "Push token has been generated.");
            } else if (hasPushToken()){
                // Otherwise the stored token is reused; if generation is pending and nothing is
                // stored, pushToken keeps its previous value.
                pushToken = SharedInstanceCache.getSharedInstance().getString("PUSH_TOKEN");
            }

            // Push 설정 값을 적용한다.
            pushServerInfo.setMasterHost(emmPushInfo.mpsHost);
            // A non-numeric port makes parseInt throw; the catch below logs it, clears the flag
            // and returns false.
            pushServerInfo.setMasterPort(Integer.parseInt(emmPushInfo.mpsPort));
            pushServerInfo.setSlaveHost(emmPushInfo.spsHost);
            pushServerInfo.setSlavePort(Integer.parseInt(emmPushInfo.spsPort));

            // Clearing the flag lets the next register call, after binding, generate a token again
            // instead of being blocked.
            if (!PushService.getInstance().isServiceConnected()) {
                initPushService(serverSettings, listener);
                setNewTokenGenerating(false);
                return false;
            }

            final PushInfo pushInfo;
            // The enabled setting chooses forced registration and is also passed through to it;
            // the token is given for both identity arguments.
            if (serverSettings.enabled) {
                Logger2.log(PushRegistrar.class, true, "registerPushWithForced is called... apId : " + apId + ", suId : " + pushToken);
                pushInfo = com.lansabex.push.agent.apis.PushService.getInstance().registerPushWithForced(AppContextHolder.context, apId, pushServerInfo, receivedAction, pushToken, pushToken, pushCallback, serverSettings.enabled);
            } else {
                Logger2.log(PushRegistrar.class, true, "registerPush is called... apId : " + apId + ", suId : " + pushToken);
                pushInfo = com.lansabex.push.agent.apis.PushService.getInstance().registerPush(AppContextHolder.context, apId, pushServerInfo, receivedAction, pushToken, pushToken, pushCallback);
            }

            // PushService 에서 null 값을 리턴
            if (pushInfo == null) {
                // A null result is treated like a lost service: rebind, clear the flag and report
                // failure.
                initPushService(serverSettings, listener);
                setNewTokenGenerating(false);
                return false;
            }

            Logger2.debug(PushRegistrar.class, false, "register", "PushInfo : " + pushInfo.toString());
            // Success is judged solely by the agent's result code.
            return PushDetailCode.isSuccess(pushInfo.getResult());

        } catch (Exception e) {
            Logger2.error(PushRegistrar.class, false, "register", Log.getStackTraceString(e));
        }
        // Reached only after an exception, so a pending token generation is always cancelled here.
        setNewTokenGenerating(false);
        return false;
    }

    /**
     * Push Token 등록을 해제한다
     */
    public void unregister() {
        Logger2.debug(PushRegistrar.class, false, "unRegister", "Request to unregister EMM Push service.");
        try {
            // Failures are logged and not rethrown, so callers such as register continue
            // regardless.
            PushService.getInstance().unregisterPush(AppContextHolder.context, pushCallback);
        } catch (Exception e) {
            Logger2.error(PushRegistrar.class, false, "unRegister", Log.getStackTraceString(e));
        }
    }
}
