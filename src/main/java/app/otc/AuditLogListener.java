/*
 * One adapter serves three callback interfaces, and the runtime type of target must match
 * whichever callback fires: a PasswordPolicyBaseActivity for h, a SupportViewController for
 * onRefresh, and a user id String for receive. Any other pairing throws ClassCastException at the
 * cast. h and onRefresh post their work to a Handler, while receive reports the SDK result at once
 * through OtcCommandHandlers.sendReport.
 */
package app.otc;

import android.os.Handler;

import com.lansabex.emm.client.ui.authentication.PasswordPolicyBaseActivity;
import com.lansabex.emm.sdk.log.apis.ResponseEvent;
import com.lansabex.emm.sdk.log.apis.ResponseListener;

import logging.Logger2;
import common.ScrollCallback;
import app.support.SearchModeTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.support.SupportViewController;
import app.support.SupportViewRunnable;

public final class AuditLogListener implements ResponseListener, ScrollCallback, SwipeRefreshLayout.OnRefreshListener {

    public final Object target;

    public AuditLogListener(Object target) {
        this.target = target;
    }

    @Override
    public final void h(boolean enabled) {
        PasswordPolicyBaseActivity activity = (PasswordPolicyBaseActivity) this.target;
        // The activity's Handler is created on first use and reused afterwards; the no-argument
        // Handler constructor needs a thread with a Looper.
        if (activity.focusHandler == null) {
            activity.focusHandler = new Handler();
        }

        // SearchModeTask runs 400 ms later, not inline.
        activity.focusHandler.postDelayed(new SearchModeTask(activity, enabled), 400L);
    }

    /** Pull-to-refresh on the FAQ overlay (target is the SupportViewController): reloads the list. */
    @Override
    public final void onRefresh() {
        SupportViewController controller = (SupportViewController) this.target;
        controller.handler.post(new SupportViewRunnable(controller, 9));
    }

    @Override
    public final void receive(ResponseEvent event) {
        String userId = (String) this.target;
        int resultCode = event.getResultCode();
        Logger2.info(
                OtcCommandHandlers.class,
                "Send Audit ResultCode : "
                + resultCode
        );
        String result;
        // Result code 0 is reported as "0000000"; any other code, for example 3, as "9999999".
        if (0 == event.getResultCode()) {
            result = "0000000";
        } else {
            result = "9999999";
        }

        OtcCommandHandlers.sendReport("Audit", userId, result);
    }
}
