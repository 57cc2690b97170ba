package app.shape;

import app.listener.Callback;
import app.otc.OtcMessageDispatcher;
import logging.Logger2;

/**
 * Receives the replies of the OTC requests, by request code: 14 the pending device command
 * (GetClientDeviceCommandRequest), which is dispatched like a pushed OTC message; 15 the device
 * lock and 16 the EAS lock that an OS version violation sends, whose results are only logged.
 */
public final class OtcRequestCode implements Callback {
    public final int mode;

    public OtcRequestCode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onSuccess(String response) {
        if (mode == 14) {
            // The server answers with the queued command, or with a bare result when none waits.
            if (OtcMessageDispatcher.isOtcMessage(response) && response.contains("\"Command\"")) {
                OtcMessageDispatcher.dispatchOtcMessage(response, null);
            } else {
                Logger2.info(OtcRequestCode.class, true, "No pending OTC command");
            }
            return;
        }
        Logger2.info(OtcRequestCode.class, true, "OTC request " + mode + " sent, response : " + response);
    }

    @Override
    public void onError(String error) {
        Logger2.error(OtcRequestCode.class, true, "OTC request " + mode + " failed : " + error);
    }

    @Override
    public void onFailure(Exception e) {
        Logger2.error(OtcRequestCode.class, true, "OTC request " + mode + " failed : " + e);
    }
}
