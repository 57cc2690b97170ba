/*
 * Builds and posts the client's notifications through one shared instance. Each post first creates
 * its channel, with importance chosen by channel id, and then, from Android N on, posts a group
 * summary under tag "EMM" and id 50 so the individual notifications are grouped. The set of active
 * ids lets cancelNotification remove that summary once the last tracked notification is gone.
 * Notices get a counter-based id and an OK action, while the terms update uses a fixed id and
 * opens the splash screen.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.lansabex.emm.client.core.utils.NotificationClickedReceiver;
import com.lansabex.emm.client.lite.R;

import logging.Logger2;

import androidx.core.app.NotificationCompat.Action;
import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationCompat.Builder;

import java.util.HashSet;

public final class NotificationHelper {

    /**
     * Starts at 1 and is incremented per notice, giving each one its own notification id and
     * PendingIntent request code.
     */
    public static int notificationCounter = 1;
    public static final NotificationHelper instance = new NotificationHelper();
    /**
     * Ids posted through postNotification; cancelNotification removes the group summary once this
     * set becomes empty.
     */
    public final HashSet<Integer> activeIds = new HashSet<>();
    /**
     * Vibration pattern of no initial delay followed by 500 ms of vibration.
     */
    public final long[] vibratePattern = new long[]{0, 500};

    /**
     * Group summary notification, built on the first post and reused on every later one.
     */
    public Notification lastNotification;

    public final Notification buildProcessingNotification() {
        final Context applicationContext = AppContextHolder.appContext;
        final String channelId = "EMM Client";
        final String riseNotificationText = applicationContext.getResources().getString(R.string.processing_message_content);
        final NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

        createChannel(notificationManager, channelId);

        Builder builder = new Builder(applicationContext, channelId);
        // An indeterminate progress bar; the maximum and current values are ignored while
        // indeterminate is true.
        builder.setProgress(100, 0, true);
        builder.setSmallIcon(R.drawable.enrollment_w);
        builder.setContentTitle(riseNotificationText);
        // The notification is only built here; the caller decides where to post it.
        return builder.build();
    }

    public final void createChannel(NotificationManager notificationManager, String channelId) {
        // Channels exist only from Android O, so on older versions this does nothing and
        // per-notification settings apply instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;
            long[] vibration = null;
            // "UpdateSystemApp" and "Notice" are raised to high importance and only "Notice" gets
            // vibration; every other id, such as "EMM Client", stays low.
            if ("UpdateSystemApp".equals(channelId)) {
                importance = NotificationManager.IMPORTANCE_HIGH;
            } else if ("Notice".equals(channelId)) {
                importance = NotificationManager.IMPORTANCE_HIGH;
                vibration = vibratePattern;
            }

            NotificationChannel notificationChannel = app.clientservice.NotificationHelper.createChannel(channelId, channelId, importance);
            if (vibration != null) {
                app.clientservice.NotificationHelper.enableVibration(notificationChannel);
                notificationChannel.setVibrationPattern(vibration);
            }

            // Re-creating an existing channel id does not add a second channel, so calling this on
            // every post is allowed.
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public final void postNotification(String title, String content, int notificationId, BigTextStyle style,
                                  Action notificationAction, long[] vibration, String channelId) {
        final Context applicationContext = AppContextHolder.appContext;

        // Get instance of Notification Manager
        final NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Logger2.logError(NotificationHelper.class, true, "NotificationManager is null.");
            return;
        }

        // The id is recorded before posting so cancelNotification can tell when the group becomes
        // empty.
        activeIds.add(notificationId);
        createChannel(notificationManager, channelId);

        // The group summary is needed only for N or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (lastNotification == null) {
                String channelIdForGroup = "EMM Client";
                String notificationGroupKey = "EMM";

                final Builder groupBuilder = new Builder(applicationContext, channelIdForGroup);
                groupBuilder.setGroup(notificationGroupKey);
                groupBuilder.setGroupSummary(true);
                groupBuilder.setSmallIcon(R.drawable.blue);
                groupBuilder.setContentText("EMM");
                lastNotification = groupBuilder.build();
            }

            // The summary is re-posted on every call with the same tag and id, which replaces it
            // rather than adding another.
            notificationManager.notify("EMM", 50, lastNotification);
        }

        final Builder builder = new Builder(applicationContext, channelId);
        builder.setGroup("EMM");
        builder.setSmallIcon(R.drawable.enrollment_w);
        // Priority 2 is PRIORITY_MAX, which governs ranking below Android O where channels do not.
        builder.setPriority(2);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setStyle(style);

        long currentTimeMillis = System.currentTimeMillis();
        builder.setWhen(currentTimeMillis);
        // Ongoing notifications cannot be swiped away, so they remain until cancelled.
        builder.setOngoing(true);

        if (notificationAction != null) {
            builder.mActions.add(notificationAction);
        }

        // Enabling vibrate
        if (vibration != null) {
            builder.setVibrate(vibration);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(alarmSound);
            // This branch runs only when a vibration pattern is passed, which
            // showNoticeNotification does only below O.
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }

        notificationManager.notify(notificationId, builder.build());
    }

    public final void showNoticeNotification(String title, String content) {
        // Post-increment hands out the current value, so the first notice gets id 1 and the next
        // id 2.
        final int notificationId = notificationCounter++;

        final Context applicationContext = AppContextHolder.appContext;
        final Intent intent = new Intent(applicationContext, NotificationClickedReceiver.class);
        intent.setAction("com.lansabex.emm.client.intent.action.CLOSE_NOTIFICATION");
        intent.putExtra("com.lansabex.emm.client.intent.extra.CLOSE_NOTIFICATION_ID", notificationId);
        // Using the notification id as request code keeps each notice's PendingIntent distinct, so
        // FLAG_CANCEL_CURRENT replaces only that notice's earlier intent.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(applicationContext, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        final Action notificationAction = new Action(R.drawable.ic_done, AppContextHolder.appContext.getString(R.string.notification_ok_btn), pendingIntent);
        final BigTextStyle style = new BigTextStyle();
        style.bigText(content);

        // Below O the vibration is set on the notification, not on the channel
        long[] vibration = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            vibration = vibratePattern;
        }

        postNotification(title, content, notificationId, style, notificationAction, vibration, "Notice");
    }

    public final void showUpdateTermsNotification() {
        final Context applicationContext = AppContextHolder.appContext;
        final NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Logger2.logError(NotificationHelper.class, true, "NotificationManager is null.");
            return;
        }

        final Intent intent = new Intent();
        intent.setClassName(applicationContext, "com.lansabex.emm.client.ui.SplashActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 300 matches the notification id below; this id is not added to activeIds,
        // so it never keeps the group summary shown.
        final PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, 300, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        final String channelIdForSingleInformation = "UpdateTermsAndPolicies";
        createChannel(notificationManager, channelIdForSingleInformation);

        final Builder builder = new Builder(applicationContext, channelIdForSingleInformation);
        builder.setSmallIcon(R.drawable.blue);
        builder.setContentTitle(AppContextHolder.appContext.getString(R.string.notification_title_update_terms_and_policies));
        builder.setContentText(AppContextHolder.appContext.getString(R.string.notification_content_update_terms_and_policies));
        builder.setPriority(2);
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(pendingIntent);
        
        notificationManager.notify(300, builder.build());
    }

    public final void cancelNotification(int notificationId) {
        final Context applicationContext = AppContextHolder.appContext;
        final NotificationManager notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
            activeIds.remove(notificationId);
            // Removing the last tracked id also cancels the summary with tag "EMM" and id 50.
            if (activeIds.isEmpty()) {
                notificationManager.cancel("EMM", 50);
            }
        }
    }
}
