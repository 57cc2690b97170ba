/*
 * Posts two notice notifications through NotificationHelper, fires the OK action of the second,
 * and checks that only that notice is cancelled while the first stays posted. The second notice's
 * id is derived from NotificationHelper.notificationCounter, so the test relies on the counter
 * moving by one for each notice posted.
 */
package com.lansabex.emm.client.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.NotificationHelper;

/** J29: the OK button of a notice notification reaches NotificationClickedReceiver, which closes that notice. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickedReceiverTest {

    @Test
    public void okButtonClosesItsNotice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.instance.showNoticeNotification("first", "kept");
        NotificationHelper.instance.showNoticeNotification("second", "closed");
        // After two posts the counter sits one past the second notice's id: if the notices took
        // ids 5 and 6, the counter is 7 and secondId is 6.
        int secondId = NotificationHelper.notificationCounter - 1;
        Notification second = shadowOf(manager).getNotification(secondId);

        second.actions[0].actionIntent.send();
        // The pending intent's broadcast is delivered on the main looper, so the looper is idled
        // before the notification is looked up again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, shadowOf(manager).getNotification(secondId));
        // secondId - 1 names the first notice only because the two posts ran back to back.
        assertEquals("first", shadowOf(manager).getNotification(secondId - 1).extras.getString(Notification.EXTRA_TITLE));
    }
}
