/*
 * Records a failed provisioning with the agent library before notifying the caller, and resets
 * provisioning state. reportError builds a failed PreProvisionInventoryEntity with error code -999
 * and the exception's message, hands it to the enrollment manager, then calls the callback's
 * onFailure. resetProvision clears the device id through the SDK, then resets the library's
 * provision info with the same token. In both methods, EMMAgentLibException from the library is
 * logged and not rethrown.
 */
package app.provision;

import android.content.Context;
import android.util.Log;

import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;
import com.lansabex.emm.emmagent.service.general.inventory.preprovision.PreProvisionInventoryEntity;
import com.lansabex.emm.sdk.provisioning.apis.ProvisioningApis;

import agent.EmmAgentBase;

import app.callback.ResponseCallback;
import app.registry.ManagerRegistry;

import logging.Logger2;

import app.service.AgentService;

public final class ProvisionHelper {

    public static void reportError(ProvisionHelper provisionHelper, ResponseCallback callback, Exception error) {
        try {
            AgentService agentService = ManagerRegistry.getAgentManager();
            String message = error.getMessage();
            ((EmmAgentBase) agentService).getClass();
            PreProvisionInventoryEntity entity = new PreProvisionInventoryEntity();
            entity.setProvisionSucceeded(false);
            entity.setProvisionErrorCode("-999");
            entity.setProvisionErrorDetailMessage(message);
            // If the library throws here, the error is only logged and the callback below still
            // receives the original exception.
            BindManager.obtainManager().getEnrollmentManager().setServerInfo(entity);
        } catch (EMMAgentLibException e) {
            Logger2.error(ProvisionHelper.class, true, Log.getStackTraceString(e));
        }
        callback.onFailure(error);
    }

    public static void resetProvision(Context context, String fcmToken) {
        ProvisioningApis provisioningApis = new ProvisioningApis(context);
        // This SDK call sits outside the try, so it has already run even when the library reset
        // below throws EMMAgentLibException.
        provisioningApis.resetDeviceId(fcmToken);

        try {
            AgentService agentService = ManagerRegistry.getAgentManager();
            ((EmmAgentBase) agentService).getClass();
            BindManager.obtainManager().getProvisionManager().resetProvisionInfo(fcmToken);
        } catch (EMMAgentLibException e) {
            Logger2.error(ProvisionHelper.class, true, Log.getStackTraceString(e));
        }
    }
}
