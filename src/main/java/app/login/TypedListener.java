package app.login;

import android.widget.Toast;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.sdscustom.login.RequestRes;
import com.lansabex.emm.client.ui.authentication.login.LoginActivity;

import app.auth.OtpRequest;
import app.error.ErrorMessages;
import app.http.HttpRequestHelper;

/**
 * The login replies' failures, run on the UI thread. Kind 2: the gate-info reply of the OTP button
 * (GateInOutResponseHandler) is not G000; the progress goes and its message shows as a toast
 * ("message [code]"). Kinds 3 (error message) and 4 (exception): the OTP code request
 * (LoginResponseListener) failed; the request is dropped, the progress goes and the error dialog
 * shows.
 */
public final class TypedListener implements Runnable {

    public final int kind;
    public final Object owner;
    public final Object argument;

    public TypedListener(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (2 == kind) {
            LoginActivity activity = ((GateInOutResponseHandler) owner).activity;
            RequestRes res = (RequestRes) argument;
            activity.hideProgress();
            Toast.makeText(activity, res.resultMessage + " [" + res.resultCode + "]", Toast.LENGTH_SHORT).show();
            return;
        }
        LoginActivity activity = ((LoginResponseListener) owner).activity;
        HttpRequestHelper.cancelRequests(OtpRequest.requestTag);
        activity.hideProgress();
        activity.showErrorDialog(activity.getString(R.string.alert_dialog_close_service_error_title), ErrorMessages.getErrorMessage(activity, 1001));
    }
}
