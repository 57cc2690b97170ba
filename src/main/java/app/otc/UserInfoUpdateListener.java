/*
 * Callback for an UpdateUserInfo request that also receives a log-upload response. Each path it
 * handles ends in one OtcCommandHandlers.sendReport call for the same userId, with "0000000" for
 * success and "9999999" for failure. On a successful user-info response it stores the parsed
 * account data, caches the "cn" attribute as USER_NAME and sends a local client-event broadcast
 * flagged as user info updated.
 */
package app.otc;

import android.content.Intent;
import android.util.Log;

import com.lansabex.emm.sdk.log.apis.ResponseEvent;
import com.lansabex.emm.sdk.log.apis.ResponseListener;

import common.EmmException;
import logging.Logger2;
import app.listener.Callback;
import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;
import app.response.ResponseParser;
import app.util.AppContextHolder;

public final class UserInfoUpdateListener implements Callback, ResponseListener {
    /**
     * Sent with every report, so reports from this listener are tied to this user.
     */
    public final String userId;

    public UserInfoUpdateListener(String userId) {
        this.userId = userId;
    }

    @Override
    public final void onException(Exception exception) {
        // A transport exception is logged with its stack trace and reported as failure.
        Logger2.error(OtcMessageDispatcher.class, true, Log.getStackTraceString(exception));
        OtcCommandHandlers.sendReport("UpdateUserInfo", this.userId, "9999999");
    }

    @Override
    public final void onResponse(String response) {
        boolean success = true;
        Logger2.debug(OtcMessageDispatcher.class, true, "Received the UpdateUserInfo of response.");
        new ResponseParser();
        // The parsed response's version field serves as the result code; only 9000 counts as
        // success.
        int resultCode = ResponseParser.parseXmlResponse(response).version;

        if (resultCode == 9000) {
            try {
                if (false) {
                    throw (EmmException) null;
                }
                // The account store is loaded first so that the "cn" read on the next line sees
                // the new response.
                ManagerRegistry.getAccountStore().loadResponse(response);
                String userName = ManagerRegistry.getAccountStore().getAttribute("cn");
                SharedInstanceCache.getSharedInstance().putString("USER_NAME", userName);
            } catch (EmmException e) {
                Logger2.warn(OtcMessageDispatcher.class, e.getMessage());
            }

            Intent intent = new Intent("com.lansabex.emm.client.INTENT_CLIENT_EVENT");
            intent.putExtra("com.lansabex.emm.client.INTENT_EXTRA_CLIENT_USER_INFO_UPDATED", true);
            // LocalBroadcastManager delivers the broadcast only to receivers inside this app
            // process.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.appContext).sendBroadcast(intent);
        } else {
            success = false;
            Logger2.error(OtcMessageDispatcher.class, true, "Failed to update user information.");
        }

        OtcCommandHandlers.sendReport("UpdateUserInfo", this.userId,
                success ? "0000000" : "9999999");
    }

    @Override
    public final void onError(String error) {
        Logger2.error(OtcMessageDispatcher.class, true, "Error : " + error);
        OtcCommandHandlers.sendReport("UpdateUserInfo", this.userId, "9999999");
    }

    @Override
    public final void receive(ResponseEvent event) {
        // Log-upload results are reported under "Log" rather than "UpdateUserInfo", with 0 mapped
        // to success.
        int resultCode = event.getResultCode();
        Logger2.info(OtcCommandHandlers.class, "Send Log ResultCode : " + resultCode);
        String result;
        if (0 == event.getResultCode()) {
            result = "0000000";
        } else {
            result = "9999999";
        }

        OtcCommandHandlers.sendReport("Log", this.userId, result);
    }
}
