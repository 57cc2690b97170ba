/*
 * Handles a long press on a login-screen view by opening deactivation. It returns true so the
 * event counts as consumed.
 */
package app.login;

import android.view.View;

import com.lansabex.emm.client.ui.authentication.login.LoginBaseActivity;

public final class LoginLongClickListener implements View.OnLongClickListener {
    public final LoginBaseActivity screen;

    public LoginLongClickListener(LoginBaseActivity screen) {
        this.screen = screen;
    }

    @Override
    public final boolean onLongClick(View view) {
        LoginBaseActivity.openDeactivate(screen);
        return true;
    }
}
