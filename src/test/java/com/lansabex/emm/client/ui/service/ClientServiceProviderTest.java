/*
 * A Robolectric test of ClientServiceProvider as an SDK app sees it. onBind gives a binder only
 * for the action "com.lansabex.emm.EMMClientService", and that binder is wrapped with
 * IEMMClientService.Stub.asInterface. verifyScreenLockPassword is checked before and after a
 * profile, a saved password and provider statuses are set up. The Before method fixes the
 * ANDROID_ID and clears both cache fields, so state from other tests is not reused.
 */
package com.lansabex.emm.client.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth2.AccountStore;
import app.profile.ClientProfileManager;
import app.registry.ManagerRegistry;
import app.registry.SelectableProviderCache;
import com.lansabex.emm.sdk.core.local.clientservice.IEMMClientService;

/** J31: an SDK app binds the client service and unlocks the screen lock with its password over the binder. */
@RunWith(RobolectricTestRunner.class)
public class ClientServiceProviderTest {

    @Before
    public void deviceKey() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        app.registry.SharedInstanceCache.weakInstanceCache = null;
        app.registry.SelectableProviderCache.weakProviderCache = null;
    }

    @Test
    public void wrongPasswordCountsDownAndTheRightOneUnlocks() throws Exception {
        ClientServiceProvider provider = Robolectric.buildService(ClientServiceProvider.class).create().get();
        // Any other action gets a null binder.
        assertNull(provider.onBind(new Intent("com.other.action")));
        IEMMClientService service = IEMMClientService.Stub.asInterface(
                provider.onBind(new Intent("com.lansabex.emm.EMMClientService")));

        assertEquals("1.0", service.getClientVersion()); // the manifest's versionName
        // With no profile or saved password yet, the check returns -100052.
        assertEquals(-100052, service.verifyScreenLockPassword("1234"));

        ((ClientProfileManager) ManagerRegistry.getClientProfileManager()).saveProfile("{\"EMM\":{\"Header\":{},\"Body\":{\"Data\":{\""
                + RuntimeEnvironment.getApplication().getPackageName()
                + "\":{\"ScreenLockComplexity\":{\"MinimumLength\":\"4\",\"MaximumFailedAttempts\":\"3\"}}}}}}");
        // The profile for this app's own package sets a minimum length of 4 and at most 3 failed
        // attempts; the password saved here is the one that unlocks.
        AccountStore.savePassword("1234");
        SelectableProviderCache.getSelectableProvider(0).setStatus(100, false);
        SelectableProviderCache.getSelectableProvider(1).setStatus(11, false);

        assertEquals(-100052, service.verifyScreenLockPassword(null)); // a check that fails is no unlock
        // A null password does not count as an attempt: the first wrong password still leaves 2 of
        // the 3 allowed, and that remaining count is what is returned.
        assertEquals(2, service.verifyScreenLockPassword("0000"));
        assertEquals(0, service.verifyScreenLockPassword("1234"));
        // The right password returns 0 and moves provider 1 from status 11 to 10.
        assertEquals(10, SelectableProviderCache.getSelectableProvider(1).getStatus());
    }
}
