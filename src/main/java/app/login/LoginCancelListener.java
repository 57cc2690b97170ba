/*
 * Routes any cancellation of the dialog it is attached to, such as a back press or an outside
 * touch, to the held login activity's handleGmsError method.
 */
package app.login;

import android.content.DialogInterface;

import com.lansabex.emm.client.ui.authentication.login.LoginBaseActivity;

public final class LoginCancelListener implements DialogInterface.OnCancelListener {

    public final LoginBaseActivity loginActivity;

    public LoginCancelListener(LoginBaseActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        loginActivity.handleGmsError();
    }
}
