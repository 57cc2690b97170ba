/*
 * Walks the main screen's lock through a whole cycle in one test: lock after the timeout, one
 * wrong password, unlock by password, unlock by fingerprint, and a ban after too many wrong
 * passwords. Setup installs an enrolled agent, waits for the bind, saves a profile
 * (MaximumGracePeriod 60, MaximumFailedAttempts 2), stores the password, marks provider 1 unlocked
 * (10) and backdates the last check. Provider 1 carries the lock state through the test: 11
 * locked, 10 unlocked, 13 banned, with getCount() counting the failed attempts. The password
 * fragment is looked up under the tag "SlidingFragment".
 */
package com.lansabex.emm.client.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.lansabex.emm.client.lite.R;
import com.lansabex.emm.client.ui.authentication.EMMClientBannedActivity;
import com.lansabex.emm.emmagent.core.entrypoint.service.EmmAgentService;
import com.lansabex.emm.emmagent.lib.BindManager;
import com.lansabex.emm.emmagent.lib.EMMServiceConnection;

import app.auth2.AccountStore;
import app.authstate.ScreenLockStatusPolicy;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import app.registry.SharedInstanceCache;
import app.ui.ScreenLockPasswordFragment;
import host.Wait;
import sdk.status.SdkStatusSource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** J11: the main screen locks after the profile's timeout; the right password or fingerprint unlocks it, a wrong password is refused, and too many bring the ban. */
@RunWith(RobolectricTestRunner.class)
public class ClientScreenLockTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void unbind() throws Exception {
        // Unbinds the agent so the next test starts without it.
        BindManager.unbind(application);
        // The registry's profile store outlives the test in this JVM; later tests read their own.
        ManagerRegistry.tokenStore = null;
    }

    /**
     * One attempt as a user makes it: the text goes in and the positive button confirms it, and
     * each call counts toward MaximumFailedAttempts.
     */
    private static void type(ScreenLockPasswordFragment fragment, String password) {
        fragment.passwordInput.setText(password);
        fragment.positiveButton.performClick();
    }

    private static ScreenLockPasswordFragment relock(EMMClientMainActivity activity, SdkStatusSource lock) {
        // Setting provider 1 to 11 locks the screen again; the fragment is fetched again because a
        // new one is shown for each lock.
        lock.setStatus(11, true);
        Wait.until("the lock shown again", activity::isSlidingFragmentShown);
        return (ScreenLockPasswordFragment) activity.getSupportFragmentManager().findFragmentByTag("SlidingFragment");
    }

    @Test
    public void lockAfterTimeoutUnlockWithPasswordOrFingerprintBanAfterTooManyWrongOnes() throws Exception {
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SharedInstanceCache.weakInstanceCache = null;
        SelectableProviderCache.weakProviderCache = null;
        // Cleared at the start as well as in unbind(), so this test does not read the token store
        // an earlier test left.
        ManagerRegistry.tokenStore = null;
        EmmAgentService agent = EmmAgentService.install();
        agent.enrolled = true;
        BindManager.bind(application, new EMMServiceConnection() {
            @Override
            public void onServiceConnected() {
            }

            @Override
            public void onServiceDisconnected() {
            }
        });
        // The agent's libraryVersion is set only once the bind has gone through, so this waits for
        // the bind to finish.
        Wait.until("the agent bound", () -> agent.libraryVersion != null);
        new ClientProfileManager().saveProfile("{\"EMM\":{\"Header\":{},\"Body\":{\"Data\":{\"" + application.getPackageName()
                + "\":{\"ScreenLockComplexity\":{\"MaximumGracePeriod\":\"60\",\"MaximumFailedAttempts\":\"2\","
                + "\"MaximumFailedAttemptsViolationMeasure\":\"3\"}}}}}}");
        SharedInstanceCache.getSharedInstance().putLong2("LAST_CLIENT_PROFILE_REQUEST", System.currentTimeMillis());
        // The password that unlocks later on; "wrong1" and "wrong2" both differ from it.
        AccountStore.savePassword("k7xm2q");
        SelectableProviderCache.getSelectableProvider(0).setStatus(100, false);
        SdkStatusSource lock = SelectableProviderCache.getSelectableProvider(1);
        // Starts unlocked (10), so the lock that follows can only come from the timeout check.
        lock.setStatus(10, false);
        // The last check is backdated 61,000 ms, just past the profile's MaximumGracePeriod of 60,
        // so the main screen must lock as soon as it opens.
        ScreenLockStatusPolicy.recordLastCheckTime(System.currentTimeMillis() - 61_000L);

        EMMClientMainActivity activity = Robolectric.buildActivity(EMMClientMainActivity.class).setup().get();
        Wait.until("the lock after the timeout", activity::isSlidingFragmentShown);
        assertEquals(11, lock.getStatus());
        ScreenLockPasswordFragment fragment = (ScreenLockPasswordFragment) activity.getSupportFragmentManager().findFragmentByTag("SlidingFragment");

        type(fragment, "wrong1");
        // The refusal message is formatted with the number of failed attempts, here 1.
        String refused = String.format(activity.getString(R.string.setting_err_pwd_input_lock), 1);
        Wait.until("the refusal", () -> fragment.errorMessage.getText().toString().equals(refused));
        assertEquals(11, lock.getStatus());
        assertEquals(1, lock.getCount());
        assertEquals(View.VISIBLE, fragment.errorMessage.getVisibility());

        type(fragment, "k7xm2q");
        Wait.until("the unlock", () -> !activity.isSlidingFragmentShown());
        // The right password unlocks (10) and resets the failed count to 0.
        assertEquals(10, lock.getStatus());
        assertEquals(0, lock.getCount());

        // With a fingerprint enrolled and chosen, releasing the lock button asks for it, and a match unlocks.
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        // The fingerprint manager's shadow reports detected hardware and one enrolled fingerprint;
        // IS_USE_FINGER_PRINT records that the user chose it.
        ShadowFingerprintManager sensor = Shadow.extract(application.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        SharedInstanceCache.getSharedInstance().putBoolean2("IS_USE_FINGER_PRINT", true);
        ScreenLockPasswordFragment touched = relock(activity, lock);
        // Sending ACTION_UP to the lock button is what brings up the fingerprint dialog.
        touched.screenLockButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Wait.until("the fingerprint dialog", () -> touched.fingerprintDialog.isResumed());
        // The shadow reports a matching fingerprint to the callback the dialog registered.
        sensor.authenticationSucceeds();
        // The unlock is complete only when the status is back at 10 and the dialog has been
        // removed.
        Wait.until("the fingerprint unlock", () -> lock.getStatus() == 10 && !touched.fingerprintDialog.isAdded());

        ScreenLockPasswordFragment banning = relock(activity, lock);
        type(banning, "wrong1");
        // Two wrong passwords reach MaximumFailedAttempts of 2.
        type(banning, "wrong2");
        // Peek leaves the intent queued, so it can be taken and checked below.
        Wait.until("the ban", () -> shadowOf(application).peekNextStartedActivity() != null);
        // The ban sets status 13 and starts EMMClientBannedActivity.
        assertEquals(13, lock.getStatus());
        Intent banned = shadowOf(application).getNextStartedActivity();
        assertEquals(EMMClientBannedActivity.class.getName(), banned.getComponent().getClassName());
    }
}
