package com.lansabex.emm.client.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;

import com.lansabex.emm.client.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.registry.ManagerRegistry;
import app.registry.SharedInstanceCache;

/** J16: the account password's checklist follows the server's complexity rules as the new password is typed; one that breaks them is not sent. */
@RunWith(RobolectricTestRunner.class)
public class ChangeUserPasswordActivityTest {

    @Test
    public void passwordBreakingThePolicyIsRefused() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SharedInstanceCache.weakInstanceCache = null;
        String rules = "{\\\"UserPassword\\\":{\\\"IsPasswordChangeable\\\":\\\"1\\\",\\\"PasswordComplexity\\\":"
                + "{\\\"MinimumLength\\\":\\\"8\\\",\\\"UseNumber\\\":\\\"true\\\"}}}";
        ManagerRegistry.getPolicyStore().updateUserMeta("{\"UserInformation\":{\"UserId\":\"user1\",\"UserGuid\":\"g1\",\"UserPassword\":\"" + rules + "\"}}");
        ChangeUserPasswordActivity activity = Robolectric.buildActivity(ChangeUserPasswordActivity.class).setup().get();
        assertEquals(8, activity.minPasswordLength);
        assertTrue(activity.requireNumber);

        activity.passwordEdit.setText("old-pass1");
        activity.newPasswordEdit.setText("abcdxyzw");
        assertEquals(1, ((PolicyItem) activity.policyItems.get(0)).status);
        activity.newPasswordEdit.setText("kxmq");
        assertEquals(2, ((PolicyItem) activity.policyItems.get(0)).status);
        activity.confirmPasswordEdit.setText("kxmq");
        assertTrue(activity.confirmButton.isEnabled());

        activity.confirmButton.performClick();
        assertFalse(activity.validatePasswordInputs());
        assertEquals("", activity.confirmPasswordEdit.getText().toString());
        assertFalse(activity.isFinishing());

        activity.newPasswordEdit.setText("kxmqzwvt");
        activity.confirmPasswordEdit.setText("kxmqzwwt");
        activity.confirmButton.performClick();
        assertEquals(View.VISIBLE, activity.mismatchText.getVisibility());
        assertEquals(activity.getString(R.string.setting_err_pwd_diff_pwd), activity.mismatchText.getText().toString());
    }
}
