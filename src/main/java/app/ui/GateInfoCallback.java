/*
 * Handles the Retrofit reply for a fragment's last gate in/out request and hands results to the UI
 * thread. On failure it sets HomeEventFragment.firstLoadFlag and runs a DeferredAction of kind 7;
 * on a non-null body it runs a BackgroundTask of kind 5 carrying that body. showComment posts a
 * non-blank message to the host activity's main looper as a DispatchRunnable of kind 13 after 10
 * ms.
 */
package app.ui;

import android.os.Handler;

import com.lansabex.emm.client.sdscustom.gate.GateLastInOutInfoResponse;

import app.auth.AppLogger;
import app.auth.DeferredAction;
import app.callbacks.DispatchRunnable;
import app.login.BackgroundTask;

public final class GateInfoCallback implements retrofit2.Callback {
    public final HomeEventFragment owner;

    public void showComment(String string) {
        AppLogger.log(HomeEventFragment.class, "SelectPartnerCommentApi", "getComment, msg:" + string);
        try {
            Boolean flag = HomeEventFragment.disabledFlag;
            // Null, empty or whitespace-only messages are dropped without posting anything.
            if (string == null || string.trim().equals("")) return;
            try {
                final Handler handler = new Handler(this.owner.hostActivity.getMainLooper());
                handler.postDelayed(new DispatchRunnable(13, this.owner, string), 10L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param throwable throwable
     */
    @Override
    public void onFailure(retrofit2.Call call, Throwable throwable) {
        HomeEventFragment.firstLoadFlag = Boolean.TRUE;
        AppLogger.logError(HomeEventFragment.class, "getUserLastGateInfo", "onFailure.");

        this.owner.requireActivity().runOnUiThread(new DeferredAction(7, this));
    }

    /**
     * @param apiResponse api Response
     */
    @Override
    public void onResponse(retrofit2.Call call, retrofit2.Response apiResponse) {

        GateLastInOutInfoResponse gateLastInOutInfoResponse;

        gateLastInOutInfoResponse = (GateLastInOutInfoResponse) apiResponse.body();

        String response_str = String.valueOf(gateLastInOutInfoResponse);
        AppLogger.log(HomeEventFragment.class, "getUserLastGateInfo", "onResponse is called. apiResponse : " + response_str);

        // A null body, which Retrofit gives for an HTTP error status, produces only the log line
        // above.
        if (gateLastInOutInfoResponse != null) {
            this.owner.requireActivity().runOnUiThread(new BackgroundTask(5, this, gateLastInOutInfoResponse));
        }
    }

    public GateInfoCallback(HomeEventFragment HomeEventFragment) {
        this.owner = HomeEventFragment;
    }
}
