package emm.receiver;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens with an action bar (EmmBaseActivity, EulaActivity, LoginBaseActivity,
 * InstallActivity, EMMPopupActivity, RequestDeactivateActivity): the support action bar of
 * AppCompatActivity.
 */
public abstract class ToolbarBaseActivity extends AppCompatActivity {
}
