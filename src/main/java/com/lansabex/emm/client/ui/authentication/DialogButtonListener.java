/*
 * Closes a dialog when a button is clicked, with the action code chosen at construction picking
 * how: code 0 dismisses the shared AlertDialogFragment instance, and every other code asks
 * DialogManager to hide its dialog fragment.
 */
package com.lansabex.emm.client.ui.authentication;

import android.util.Log;
import android.view.View;

import logging.Logger2;
import app.popup.AlertDialogFragment;
import app.popup.DialogManager;

public final class DialogButtonListener implements View.OnClickListener {
    public final int action;

    public DialogButtonListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
        case 0:
            // A failure to dismiss is logged rather than propagated, so the click handler returns
            // normally.
            try {
                AlertDialogFragment.instance.dismiss();
            } catch (Exception e) {
                Logger2.logError(ChangeUserPasswordActivity.class, false, "requestChangeUserPassword", Log.getStackTraceString(e));
            }
            break;
        case 1:
            DialogManager.getInstance().hideDialogFragment();
            break;
        case 2:
            DialogManager.getInstance().hideDialogFragment();
            break;
        default:
            DialogManager.getInstance().hideDialogFragment();
        }
    }
}
