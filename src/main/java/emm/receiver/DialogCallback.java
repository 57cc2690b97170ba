package emm.receiver;

import android.util.Log;
import android.view.View;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import app.about.SettingFragment;
import app.error.ErrorMessages;
import app.registry.ManagerRegistry;
import app.util.HashUtils;
import logging.Logger2;

/**
 * The buttons of the password prompt before the Knox container password is reset (mode 9,
 * SettingFragment): OK checks the typed password against the signed-in user's (both hashed) and
 * asks the agent to reset the container password; a wrong password gets the authentication
 * failure popup. Cancel just closes the prompt.
 */
public final class DialogCallback implements View.OnClickListener {

    public final int mode;
    public final SettingFragment fragment;

    public DialogCallback(int mode, SettingFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.alert_dialog_password_ok) {
            fragment.hidePasswordDialog();
            return;
        }
        String typed = String.valueOf(fragment.passwordPopup.passwordEdit.getText());
        String stored = ManagerRegistry.getAccountStore().getAuthentication().getPassword();
        fragment.hidePasswordDialog();
        if (stored == null || !stored.equals(HashUtils.hash(typed))) {
            SettingFragment.showAuthenticateFailPopup(fragment, ErrorMessages.getErrorMessage(fragment.getContext(), 9001));
            return;
        }
        try {
            String result = BindManager.obtainManager().getProfileManager().requestResetKnoxContainerPasswordCommand();
            Logger2.info(SettingFragment.class, false, "resetContainerPassword", "Requested, result : " + result);
        } catch (EMMAgentLibException e) {
            Logger2.error(SettingFragment.class, false, "resetContainerPassword", Log.getStackTraceString(e));
        }
    }
}
