/*
 * Checks that SetScreenLockPasswordActivity sets the password only when it meets the profile's
 * ScreenLockComplexity, which here asks for at least six characters with a number in them. Setup
 * fixes the device id, drops the cached stores, installs an enrolled agent, binds to it and drains
 * the main looper before the profile is saved. The single test reads the checklist state of the
 * number rule through rule() and the result through provider 1's status and the started-activity
 * queue.
 */
package com.lansabex.emm.client.ui.authentication.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.PolicyItem;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.EMMServiceConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;

/** J17: the client's screen-lock password is set only when it keeps the profile's rules, which the checklist follows. */
@RunWith(RobolectricTestRunner.class)
public class SetScreenLockPasswordActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void enrolledAgentAndProfile() throws Exception {
        // A fixed ANDROID_ID, so every run sees the same device id.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SharedInstanceCache.weakInstanceCache = null;
        SelectableProviderCache.weakProviderCache = null;
        // Marked enrolled before binding, so the bind finds an enrolled agent.
        EmmAgentService.install().enrolled = true;
        // The callbacks are empty: only the binding is needed, not its notifications.
        BindManager.bind(application, new EMMServiceConnection() {
            @Override
            public void onServiceConnected() {
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
        // Completes the bind before the profile is saved through the registry.
        shadowOf(Looper.getMainLooper()).idle();
        ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).saveProfile("{\"EMM\":{\"Header\":{},\"Body\":{\"Data\":{\"" + application.getPackageName()
                + "\":{\"ScreenLockComplexity\":{\"MinimumLength\":\"6\",\"UseNumber\":\"true\",\"MaximumGracePeriod\":\"300\"}}}}}}");
    }

    @After
    public void unbind() throws Exception {
        BindManager.unbind(application);
    }

    /**
     * Returns the status of the checklist item whose text equals the given string resource, or -1
     * when no item has that text; in the test the number rule reads 2 for a password without
     * digits and 1 once it has one.
     */
    private static int rule(SetScreenLockPasswordActivity activity, int text) {
        for (Object item : activity.policyItems) {
            if (activity.getString(text).equals(((PolicyItem) item).content)) {
                return ((PolicyItem) item).status;
            }
        }
        return -1;
    }

    @Test
    public void passwordBreakingThePolicyIsRefused() {
        SetScreenLockPasswordActivity activity = Robolectric.buildActivity(SetScreenLockPasswordActivity.class).setup().get();
        assertFalse(activity.isFinishing());

        // Six lowercase letters: long enough for MinimumLength 6, but with no digit for UseNumber.
        activity.newPasswordEdit.setText("kxmqzw");
        activity.confirmPasswordEdit.setText("kxmqzw");
        assertEquals(2, rule(activity, R.string.set_screen_lock_password_policy_number));
        activity.confirmButton.performClick();
        // A refused password leaves provider 1 at status 12 and starts no screen.
        assertEquals(12, SelectableProviderCache.getSelectableProvider(1).getStatus());
        assertNull(shadowOf(application).getNextStartedActivity());

        // Still six characters, now with the digits 7 and 2, so every rule in the profile holds.
        activity.newPasswordEdit.setText("k7xm2q");
        activity.confirmPasswordEdit.setText("k7xm2q");
        assertEquals(1, rule(activity, R.string.set_screen_lock_password_policy_number));
        activity.confirmButton.performClick();
        // Accepted: provider 1 moves to status 10 and a next screen is started.
        assertEquals(10, SelectableProviderCache.getSelectableProvider(1).getStatus());
        assertNotNull(shadowOf(application).getNextStartedActivity());
    }
}
