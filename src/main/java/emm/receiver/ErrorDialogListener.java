package emm.receiver;

import android.app.Activity;
import android.view.View;

import app.popup.DialogManager;

/**
 * The button of a sign-in error that ends the sign-in (mode 7: the device is not registered, or
 * it is already provisioned): the dialog closes and so does the sign-in screen.
 */
public final class ErrorDialogListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public ErrorDialogListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        DialogManager.hideDialogFragment();
        ((Activity) target).finish();
    }
}
