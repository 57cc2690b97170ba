package app.otc;

import android.util.Log;

import app.listener.Callback;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.response.JsonResponseParser;
import app.model.Record;
import logging.Logger2;

/**
 * Reply to the UpdateEMMClientProfileRequest that UpdateEMMClientProfileOTC sends: a successful
 * reply is stored as the client profile, and the outcome is reported to the server.
 */
public final class ProfileUpdateListener implements Callback {
    public final String requestId;

    public ProfileUpdateListener(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public final void onResponse(String response) {
        Record result = JsonResponseParser.parseJsonResponse(response);
        boolean success = 9200 == result.version;
        if (success) {
            ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).saveProfile(response);
        } else {
            Logger2.error(OtcMessageDispatcher.class, true, "Failed to update the client profile. " + result.version);
        }
        OtcCommandHandlers.sendReport("UpdateProfile", requestId, success ? "0000000" : "9999999");
    }

    @Override
    public final void onException(Exception e) {
        onError(Log.getStackTraceString(e));
    }

    @Override
    public final void onError(String error) {
        Logger2.error(OtcMessageDispatcher.class, true, "Error : " + error);
        OtcCommandHandlers.sendReport("UpdateProfile", requestId, "9999999");
    }
}
