package com.lansabex.emm.client.ui.authentication;

import android.widget.Toast;

import com.lansabex.emm.client.lite.R;

import app.error.ErrorMessages;
import app.listener.Callback;
import app.model.Record;
import app.popup.DialogManager;
import app.registry.SharedInstanceCache;
import app.response.ResponseParser;
import logging.Logger2;

/**
 * Reply of a screen's request (mode 0: the EMM account password change of
 * ChangeUserPasswordActivity). Return code G000 (9000) closes the screen with the success text;
 * any other code, or no reply, shows its message and lets the user try again.
 */
public final class TypedListener implements Callback {

    public final int mode;
    public final ChangeUserPasswordActivity activity;

    public TypedListener(int mode, ChangeUserPasswordActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        Record record = ResponseParser.parseXmlResponse(response);
        if (record.version == 9000) {
            Logger2.info(ChangeUserPasswordActivity.class, false, "requestChangeUserPassword", "Password changed.");
            // The password is the user's own now: the launcher no longer asks for a change.
            SharedInstanceCache.getSharedInstance().remove("NEED_TO_CHANGE_TEMPORARY_PASSWORD");
            Toast.makeText(activity, ErrorMessages.getErrorMessage(activity, 9000), Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            showError(record.version);
        }
    }

    @Override
    public void onException(Exception e) {
        showError(1001);
    }

    @Override
    public void onError(String error) {
        showError(1001);
    }

    private void showError(int code) {
        Logger2.e(ChangeUserPasswordActivity.class, false, "requestChangeUserPassword", "Change password failed: " + code);
        if (activity.isFinishing() || activity.passwordEdit == null) {
            return;
        }
        activity.setConfirmButtonEnabled(activity.hasAllRequiredInputs());
        DialogManager.showAlertDialogFragment(activity.getSupportFragmentManager(), 1,
                activity.getString(R.string.alert_dialog_close_service_error_title),
                ErrorMessages.getErrorMessage(activity, code), new DialogButtonListener(0));
    }
}
