package emm.receiver;

import android.app.Activity;
import android.view.View;

import app.popup.DialogManager;

/**
 * The buttons of the "close service" dialog (mode 6: the agent refuses this client): the dialog
 * closes and so does the client.
 */
public final class DialogActionListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    public DialogActionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        DialogManager.hideDialogFragment();
        ((Activity) target).finishAffinity();
    }
}
