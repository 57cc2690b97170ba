/*
 * A Robolectric test that BootCompleteReceiver posts notification 300 after BOOT_COMPLETED, but
 * only while the shared flag NEED_TO_CONSENT_TERMS_AND_POLICIES is true. The Before method fixes
 * the ANDROID_ID and drops the cached shared instance, so the flag is read from freshly built
 * storage.
 */
package com.lansabex.emm.client.ui.receiver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.registry.SharedInstanceCache;

/** J28: after boot, the terms notification is shown again while the user still has to consent. */
@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {

    @Before
    public void deviceKey() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SharedInstanceCache.weakInstanceCache = null;
    }

    @Test
    public void bootShowsTheTermsNotificationOnlyWhileConsentIsNeeded() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The flag is not set yet, so a boot posts nothing.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(300));

        SharedInstanceCache.getSharedInstance().putBoolean("NEED_TO_CONSENT_TERMS_AND_POLICIES", true);
        // LOCKED_BOOT_COMPLETED is aimed straight at the receiver and posts no notification even
        // with the flag set; only the ordinary boot action below shows it.
        context.sendBroadcast(new Intent("android.intent.action.LOCKED_BOOT_COMPLETED").setClass(context, BootCompleteReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(manager).getNotification(300));

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(manager).getNotification(300));
    }
}
