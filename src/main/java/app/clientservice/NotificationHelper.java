/*
 * Gathers static wrappers around notification and service APIs that exist only from Android 8.0
 * (API 26) onward. They cover notification channels, builder options, the configuration color mode
 * and starting a foreground service. Each method makes a single platform call and keeps no state,
 * so callers must run them only where these APIs exist.
 */
package app.clientservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lansabex.emm.client.EMMClient;

/**
 * Declared abstract and holding only static members, so it is used without an instance.
 */
public abstract class NotificationHelper {
    public static void doNothing() {

    }

    public static NotificationChannel createChannel(String channelId, CharSequence channelName, int importance) {

        return new NotificationChannel(channelId, channelName, importance);
    }

    /**
     * Creates a high-importance channel under a fixed id; getAvailabilityChannel looks up the same
     * id, so the two must stay in step.
     */
    public static NotificationChannel createAvailabilityChannel(String name) {
        return new NotificationChannel(

                "com.google.android.gms.availability",

                name,

                NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("com.google.android.gms.availability");
    }

    /**
     * Both the channel id and the user-visible name are fixed strings rather than parameters.
     */
    public static NotificationChannel createMdmChannel() {
        return new NotificationChannel(

                "10012",

                "CHANNEL MDM 2.0 DELETE",

                NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static void setColorMode(Configuration config, int targetColorMode) {
        // Only changes the field on the given Configuration object.
        config.colorMode = targetColorMode;
    }

    public static Notification.Builder setBadgeIconNone(Notification.Builder builder) {
        // Badge icon type 0 is Notification.BADGE_ICON_NONE.
        return builder.setBadgeIconType(0);
    }

    public static Notification.Builder clearSettingsText(Notification.Builder builder) {
        return builder.setSettingsText(null);

    }

    public static void setGroupAlertAll(Notification.Builder builder) {
        // Behavior 0 is Notification.GROUP_ALERT_ALL, so every notification in a group may alert.
        builder.setGroupAlertBehavior(0);
    }

    public static void startForegroundService(EMMClient client, Intent intent) {
        // A service started this way must call startForeground soon after, as the platform
        // requires.
        client.startForegroundService(intent);
    }

    public static Notification.Builder resetTimeoutAfter(Notification.Builder builder) {
        return builder.setTimeoutAfter(0L);
    }

    public static Notification.Builder clearShortcutId(Notification.Builder builder) {
        return builder.setShortcutId(null);
    }

    public static NotificationChannel getFcmFallbackChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("fcm_fallback_notification_channel");
    }

    /**
     * Uses default importance, unlike the two high-importance channels above;
     * getFcmFallbackChannel looks up the same id.
     */
    public static NotificationChannel createFcmFallbackChannel(String name) {
        return new NotificationChannel(

                "fcm_fallback_notification_channel",

                name,

                NotificationManager.IMPORTANCE_DEFAULT);
    }
}
