/*
 * Saves a JSON client profile through ClientProfileManager and reads it back through a new
 * ClientProfileManager each time, so values come from the stored profile and not from the object
 * that saved them. The profile helper builds a document with an unrelated app entry and an entry
 * for this app's package. That entry carries the OS-version rule and the screen lock complexity
 * values. The OS test moves the condition, version and action around the running SDK level and
 * checks the code that checkOsVersionLock returns.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Build;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model2.DevicePolicy;
import app.model2.PasswordPolicy;

/** The client profile is saved, loaded again from profile.dat, and its OS-version and lock rules read. */
@RunWith(RobolectricTestRunner.class)
public class ClientProfileManagerTest {

    @Before
    public void deviceKey() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The store and the status policies are process-wide; each test starts a new process.
        app.registry.SharedInstanceCache.weakInstanceCache = null;
        app.registry.SelectableProviderCache.weakProviderCache = null;
    }

    /**
     * All values, the numbers included, are written as JSON strings, for example "8" and "300".
     */
    private static String profile(String condition, int version, String action) {
        return "{\"EMM\":{\"Header\":{},\"Body\":{\"Data\":{"
                + "\"com.other.app\":{\"AppInfo\":{}},"
                + "\"" + RuntimeEnvironment.getApplication().getPackageName() + "\":{"
                + "\"AndroidOSVersionControl\":\"true\",\"AndroidOSVersion\":\"" + version + "\","
                + "\"AndroidOSValidCondition\":\"" + condition + "\",\"InvalidAndroidOSAction\":\"" + action + "\","
                + "\"ScreenLockComplexity\":{\"MinimumLength\":\"8\",\"MaximumFailedAttempts\":\"3\","
                + "\"MaximumGracePeriod\":\"300\",\"KnoxMaximumGracePeriod\":\"60\","
                + "\"MaximumFailedAttemptsViolationMeasure\":\"2\",\"UseNumber\":\"true\"}}}}}}";
    }

    /**
     * Saving and checking use separate manager instances, so the rule is read from what was
     * stored.
     */
    private static int osRule(String condition, int version, String action) {
        new ClientProfileManager().saveProfile(profile(condition, version, action));
        return new ClientProfileManager().checkOsVersionLock();
    }

    @Test
    public void loadsTheSavedProfileAndItsLockValues() {
        new ClientProfileManager().saveProfile(profile("EqualTo", Build.VERSION.SDK_INT, "LockDevice"));

        DevicePolicy policy = new ClientProfileManager().getClientProfile();
        PasswordPolicy lock = policy.getScreenLockComplexity();
        assertEquals(8, lock.getMinimumLength());
        assertEquals(3, lock.getMaxFailCount());
        // getLockTimeout(false) gives MaximumGracePeriod, 300, and getLockTimeout(true) gives
        // KnoxMaximumGracePeriod, 60.
        assertEquals(300, lock.getLockTimeout(false));
        assertEquals(60, lock.getLockTimeout(true));
        // getExceptionCode reads MaximumFailedAttemptsViolationMeasure, which is 2 here.
        assertEquals(2, lock.getExceptionCode());
        assertEquals(true, lock.isUseNumber());
        // UseCapitalChar is absent from the profile and reads as false.
        assertFalse(lock.isUseCapitalChar());
    }

    @Test
    public void osVersionRuleGivesTheLockToSend() {
        int current = Build.VERSION.SDK_INT;
        // As these cases show, the result is -1 when the running version meets the condition,
        // otherwise 1 for LockDevice and 0 for LockEas. For example, EqualTo with current - 1
        // fails and gives 1.
        assertEquals(-1, osRule("EqualTo", current, "LockDevice"));
        assertEquals(1, osRule("EqualTo", current - 1, "LockDevice"));
        // LessThanOrEqualTo with current - 1 fails because current is greater, so LockEas gives 0.
        assertEquals(0, osRule("LessThanOrEqualTo", current - 1, "LockEas"));
        assertEquals(-1, osRule("LessThanOrEqualTo", current, "LockEas"));
        // GreaterThanOrEqualTo with current + 1 fails, so LockDevice gives 1; with current itself
        // the rule holds and gives -1.
        assertEquals(1, osRule("GreaterThanOrEqualTo", current + 1, "LockDevice"));
        assertEquals(-1, osRule("GreaterThanOrEqualTo", current, "LockDevice"));
    }
}
