/*
 * Watches login input fields and, on every text change, posts a DeferredAction to the UI thread
 * that receives this watcher. The action code is 4 in mode 0 and 5 otherwise. updateButtonState
 * applies the same mode split. Mode 0 checks the phone number and OTP inputs against loginButton,
 * and any other mode checks the user ID and PIN inputs against authButton.
 */
package app.login;

import android.text.Editable;
import android.text.TextWatcher;

import app.auth.DeferredAction;
import com.lansabex.emm.client.ui.authentication.login.LoginBaseActivity;

public final class LoginTextWatcher implements TextWatcher {
    public final int mode;
    public final LoginBaseActivity screen;

    public LoginTextWatcher(LoginBaseActivity screen, int mode) {
        this.mode = mode;
        this.screen = screen;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        switch (mode) {
            case 0:
                // Posting through runOnUiThread means the follow-up runs on the UI thread, which
                // is where the button state must be changed.
                screen.runOnUiThread(new DeferredAction(4, this));
                break;

            default:
                screen.runOnUiThread(new DeferredAction(5, this));
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    // Enables the button only while both fields of the current mode are filled in.
    public final void updateButtonState() {
        switch (mode) {
            case 0:
                // getText() is checked for null before toString(), so a field with no text counts
                // as empty instead of throwing.
                if (screen.phoneNumberInput.getText() != null && !screen.phoneNumberInput.getText().toString().isEmpty()
                        && screen.otpInput.getText() != null && !screen.otpInput.getText().toString().isEmpty()) {
                    screen.loginButton.setEnabled(true);
                } else if (screen.loginButton.isEnabled()) {
                    screen.loginButton.setEnabled(false);
                }
                break;

            default:
                if (screen.userIdInput.getText() != null && !screen.userIdInput.getText().toString().isEmpty()
                        && screen.pinInput.getText() != null && !screen.pinInput.getText().toString().isEmpty()) {
                    screen.authButton.setEnabled(true);
                } else if (screen.authButton.isEnabled()) {
                    screen.authButton.setEnabled(false);
                }
        }
    }
}
