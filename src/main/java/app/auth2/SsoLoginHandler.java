/*
 * Receives login data from an intent while the app runs as a secondary user. On the first run it
 * stores the data as server, tenant, account and container settings, then restarts the app's
 * launch activity. handleAutoLoginData checks the user and the intent and reads three string
 * extras. It acts only for the "RequestLoginData" command while the agent reports that writing is
 * not completed: it clears the stored policy, parses the message with Gson and passes the result
 * to saveSsoData. saveSsoData is synchronized so concurrent saves do not interleave, and it sets
 * IS_WRITE_DATA_COMPLETED_KEY only after every other value has been stored.
 */
package app.auth2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.lansabex.emm.emmagent.core.support.knox.KnoxCreationDataEntity;

import agent.EmmAgentBase;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.util.DeviceInfo;
import logging.Logger2;
import app.model.AuthenticationInfo;

public final class SsoLoginHandler {

    public static void handleAutoLoginData(Context context, Intent intent) {
        // Returns early unless running as a secondary user; the check is repeated again before the
        // launch.
        boolean isInKnox = DeviceInfo.isSecondaryUser();
        if (!isInKnox) {
            Logger2.error(SsoLoginHandler.class, false, "handleAutoLoginData", "Not Knox Area...");
            return;
        }
        if (intent == null) {
            Logger2.error(SsoLoginHandler.class, false, "handleAutoLoginData", "Intent is null");
            return;
        }

        String commandCode = intent.getStringExtra("com.lansabex.emm.emmagent.intent.extra.COMMAND_CODE");
        String message = intent.getStringExtra("com.lansabex.emm.emmagent.intent.extra.MESSAGE");
        String smartSwitchRestoredData = intent.getStringExtra("com.lansabex.emm.emmagent.intent.extra.SMART_SWITCH_RESTORED_DATA");
        // This value is used only for logging; the branch below asks the agent again.
        boolean isWriteCompleted = ((EmmAgentBase) ManagerRegistry.getAgentManager()).isWriteDataCompleted();
        isInKnox = DeviceInfo.isSecondaryUser();
        Logger2.info(SsoLoginHandler.class, false, "handleAutoLoginData", "commandCode : " + commandCode + ", " +
                "message : " + message + ", AgentServiceWrapper.isWriteDataCompleted() : " + isWriteCompleted + ", " +
                "isInKnox : " + isInKnox + ", smartSwitchRestoredData: " + smartSwitchRestoredData);

        /* Parse login data and save it */
        if (!((EmmAgentBase) ManagerRegistry.getAgentManager()).isWriteDataCompleted() &&
                "RequestLoginData".equals(commandCode)) {
            // The policy is cleared before parsing; a failure here is logged and does not stop the
            // save.
            try { ManagerRegistry.getAccountStore().savePolicy(null); }
            catch (Exception ex) { Logger2.exception(SsoLoginHandler.class, true, Log.getStackTraceString(ex)); }
            // A null message makes Gson return null, which saveSsoData rejects with false.
            KnoxCreationDataEntity data = new Gson().fromJson(message, KnoxCreationDataEntity.class);
            boolean isSuccess = saveSsoData(data);
            Logger2.info(SsoLoginHandler.class, false,"handleAutoLoginData", "Setting SSO result : " + isSuccess);

            /* Launch main activity */
            isInKnox = DeviceInfo.isSecondaryUser();
            if (isInKnox) {
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // The activity is started only below API 29, in a fresh task that clears any
                // existing one; on API 29 and later the data is saved without a relaunch.
                if (launchIntent != null && Build.VERSION.SDK_INT < 29) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(launchIntent);
                }
            }
        }
    }

    public synchronized static boolean saveSsoData(KnoxCreationDataEntity data) {
        // A missing user id rejects the data, while other fields may still be null.
        if (data == null || data.getUserId() == null) {
            Logger2.warn(SsoLoginHandler.class, false, "setSsoData", "Setting SSO data is null.");
            return false;
        }

        // Once writing is completed, the method returns true further down without touching
        // storage.
        if (!((EmmAgentBase) ManagerRegistry.getAgentManager()).isWriteDataCompleted()) {
            Logger2.verbose(SsoLoginHandler.class, false, "setSsoData", "data : " + data.toString());
            try {
                /* server info */
                String serverInfo = data.getServerUrl(); // host:port
                int index = serverInfo.indexOf(":");
                SharedInstanceCache.getSharedInstance().putString("USER_INPUT_SERVER_IP", serverInfo.substring(0, index));
                SharedInstanceCache.getSharedInstance().putString("USER_INPUT_SERVER_PORT", serverInfo.substring(index + 1));

                /* tenant */
                SharedInstanceCache.getSharedInstance().putString("TENANT_ID", data.getTenantId());
                // Only the tenant type "M" counts as multi-tenant; any other value, including
                // null, stores false.
                boolean isMultiTenant = "M".equals(data.getTenantType());
                SharedInstanceCache.getSharedInstance().putBoolean("IS_MULTI_TENANT", isMultiTenant);

                /* auth info */
                AuthenticationInfo authenticationInfo = new AuthenticationInfo(data.getUserId(), data.getMobileId(), null);
                ManagerRegistry.getAccountStore().setAuthenticationInfo(authenticationInfo);

                /* knox info */
                SharedInstanceCache.getSharedInstance().putString("KNOX_CONTAINER_ID_KEY", data.getKnoxContainerId());
                SharedInstanceCache.getSharedInstance().putString("KNOX_CONTAINER_NAME_KEY", data.getKnoxName());
                // Only the container type "C" turns container-only mode on.
                SharedInstanceCache.getSharedInstance().putBoolean("IS_CONTAINER_ONLY_MODE_KEY", "C".equals(data.getKnoxType()));

                /* others */
                SharedInstanceCache.getSharedInstance().putBoolean("IS_USE_NEW_PROTOCOL_KEY", true);
                SharedInstanceCache.getSharedInstance().remove("GCM_TOKEN");
                // Written last, so the completed flag is set only when every earlier write
                // succeeded.
                SharedInstanceCache.getSharedInstance().putBoolean("IS_WRITE_DATA_COMPLETED_KEY", true);

                Logger2.verbose(SsoLoginHandler.class, false, "setSsoData", "Setting SSO data is completed.");
                return true;
            } catch (Exception e) {
                // Writes made before the exception stay in place, but the completed flag stays
                // unset and the method returns false.
                Logger2.error(SsoLoginHandler.class, false, "setSsoData", "Setting SSO data is failed.\n" + Log.getStackTraceString(e));
            }
            return false;
        } else
            Logger2.info(SsoLoginHandler.class, false, "setSsoData", "Setting SSO data is already finished.");
        return true;
    }
}
