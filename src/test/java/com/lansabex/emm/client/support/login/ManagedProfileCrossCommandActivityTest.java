/*
 * Sends ManagedProfileCrossCommandActivity two intents that carry the same JSON login message. The
 * first uses an unknown command code: the activity must finish without starting anything or
 * marking data as written. The second uses RequestLoginData: the activity must save the tenant and
 * the split server address, set the write-complete flag and start SplashActivity. The shared store
 * is rebuilt before each test, so values left by other tests do not leak in.
 */
package com.lansabex.emm.client.support.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.lansabex.emm.client.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.registry.SharedInstanceCache;

/** J22: the work profile hands its login data to the personal side, which saves it and restarts the start screen. */
@RunWith(RobolectricTestRunner.class)
public class ManagedProfileCrossCommandActivityTest {
    /**
     * Prefix for both extra keys; the command code and the JSON message are read under it.
     */
    private static final String EXTRA = "com.lansabex.emm.emmagent.intent.extra.";
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void deviceKey() {
        // Sets a fixed ANDROID_ID and drops the cached store, so each test starts from a newly
        // made instance.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SharedInstanceCache.weakInstanceCache = null;
    }

    private ManagedProfileCrossCommandActivity send(String command, String message) {
        Intent intent = new Intent(application, ManagedProfileCrossCommandActivity.class)
                .putExtra(EXTRA + "COMMAND_CODE", command).putExtra(EXTRA + "MESSAGE", message);
        // Only create() runs; the tests show this is enough for the activity to act on the command
        // and call finish.
        return Robolectric.buildActivity(ManagedProfileCrossCommandActivity.class, intent).create().get();
    }

    @Test
    public void loginDataIsSavedAndTheStartScreenRestarts() {
        String message = "{\"TenantId\":\"T1\",\"TenantType\":\"M\",\"UserId\":\"user1\",\"MobileId\":\"m1\","
                + "\"ServerUrl\":\"emm.test:8443\",\"KnoxContainerId\":\"C1\",\"KnoxType\":\"C\",\"KnoxName\":\"Work\"}";

        // The unknown command must be ignored: no activity started and IS_WRITE_DATA_COMPLETED_KEY
        // still false.
        assertTrue(send("OtherCommand", message).isFinishing());
        assertNull(shadowOf(application).getNextStartedActivity());
        assertFalse(SharedInstanceCache.getSharedInstance().getBoolean("IS_WRITE_DATA_COMPLETED_KEY"));

        assertTrue(send("RequestLoginData", message).isFinishing());
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("T1", SharedInstanceCache.getSharedInstance().getValue("TENANT_ID"));
        // ServerUrl "emm.test:8443" is split at the colon: "emm.test" goes to USER_INPUT_SERVER_IP
        // and "8443" to USER_INPUT_SERVER_PORT.
        assertEquals("emm.test", SharedInstanceCache.getSharedInstance().getValue("USER_INPUT_SERVER_IP"));
        assertEquals("8443", SharedInstanceCache.getSharedInstance().getValue("USER_INPUT_SERVER_PORT"));
        assertTrue(SharedInstanceCache.getSharedInstance().getBoolean("IS_WRITE_DATA_COMPLETED_KEY"));
    }
}
