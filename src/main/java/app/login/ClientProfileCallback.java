/*
 * Handles the client-profile request for a login screen. A response with code 9200 is saved
 * through the client profile manager. For primary users it also reconfigures the screen's two
 * status holders. Every response, whatever its code, is forwarded to uiHandler as what=2 with the
 * code and label. Exceptions and errors instead show a close-service error dialog built from
 * message code 1001, tagged with the UPDATE_CLIENT_PROFILE enrollment step.
 */
package app.login;

import android.os.Message;
import android.util.Log;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.ScrollToBottomRunnable;
import com.lansabex.emm.client.ui.authentication.login.LoginBaseActivity;

import app.error.ErrorMessages;
import app.model.Record;
import app.protocol.EnrollmentStep;
import app.registry.ManagerRegistry;
import app.response.JsonResponseParser;
import app.util.DeviceInfo;
import app.util.LabelFormatter;
import logging.Logger2;
import common.ScrollCallback;
import app.listener.Callback;
import sdk.status.SdkStatusSource;

public final class ClientProfileCallback implements ScrollCallback, Callback {
    public final LoginBaseActivity screen;

    public ClientProfileCallback(LoginBaseActivity screen) {
        this.screen = screen;
    }

    @Override
    public final void onScroll(final boolean b) {
        // Scrolling is deferred by 400 ms on the UI handler. The runnable gets this callback, the
        // flag and the constant 2.
        screen.uiHandler.postDelayed(new ScrollToBottomRunnable(this, b, 2), 400L);
    }

    @Override
    public final void onResponse(final String s) {
        final Record parseJsonResponse = JsonResponseParser.parseJsonResponse(s);
        // Only code 9200 stores the profile and touches the status holders. Other codes skip
        // straight to the UI message.
        if (9200 == parseJsonResponse.version) {
            ManagerRegistry.getClientProfileManager().saveProfile(s);
            if (!DeviceInfo.isSecondaryUser()) {
                screen.authStatusHolder.setOption(100, false);
                screen.authStatusHolder.setActive(true);
                final SdkStatusSource secondaryStatusHolder = screen.secondaryStatusHolder;
                // A secondary holder already at status 12 is left unchanged. Any other status gets
                // option 10 and is activated.
                if (12 != secondaryStatusHolder.getStatus()) {
                    secondaryStatusHolder.setOption(10, false);
                    secondaryStatusHolder.setActive(true);
                }
            }
        }
        // This message is sent for every parsed response, so the screen's handler decides what a
        // non-9200 code means.
        final Message obtainMessage = screen.uiHandler.obtainMessage();
        obtainMessage.what = 2;
        obtainMessage.arg1 = parseJsonResponse.version;
        obtainMessage.obj = parseJsonResponse.label;
        Logger2.debug(ClientProfileCallback.class, false, "requestClientProfile", "ClientProfile data : " + parseJsonResponse.label);
        screen.uiHandler.sendMessage(obtainMessage);
    }

    @Override
    public final void onException(final Exception exception) {
        Logger2.error(ClientProfileCallback.class, false, "requestClientProfile", Log.getStackTraceString(exception));
        final String errorMessage = ErrorMessages.getErrorMessage(screen, 1001);
        screen.showErrorDialog(screen.getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.formatLabel(errorMessage, EnrollmentStep.UPDATE_CLIENT_PROFILE));
    }

    @Override
    public final void onError(final String message) {
        // Null or empty messages are not logged, but the error dialog is shown in every case.
        if (message != null && !message.isEmpty()) {
            Logger2.error(ClientProfileCallback.class, false, "requestClientProfile", "Request to client profile is failed." + message);
        }
        final String errorMessage = ErrorMessages.getErrorMessage(screen, 1001);
        screen.showErrorDialog(screen.getString(R.string.alert_dialog_close_service_error_title), LabelFormatter.formatLabel(errorMessage, EnrollmentStep.UPDATE_CLIENT_PROFILE));
    }
}
