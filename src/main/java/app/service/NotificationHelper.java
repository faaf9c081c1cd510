/*
 * Builds the notifications and PendingIntents that DNSService uses. The foreground channel is
 * created lazily on API 26 and later, the first time it is needed. The foreground notification
 * lists the servers in use and, for pro users, shows up to three action buttons, each behind its
 * own setting. Each service PendingIntent carries its action string twice, as the intent action
 * and as an extra, and has a fixed request code from 1 to 5. All PendingIntents share one flag
 * set, so building the same one again updates it rather than adding a second.
 */
package app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galdenia.elvedor.Core.Service.DNSService;
import com.galdenia.elvedor.MainActivity;
import com.galdenia.elvedor.R;

import app.model.DnsAddress;

/**
 * Channels, notifications and PendingIntents of DNSService. Id 99 is the foreground notification,
 * id 98 every warning and the "optimized" notice.
 */
public final class NotificationHelper {

    /**
     * Android keeps channel settings by id, so renaming either id makes a new channel and drops
     * the user's settings for the old one.
     */
    private static final String CHANNEL_FOREGROUND = "ElveDor_Notifications_Channel_Foreground";
    private static final String CHANNEL_NOTIFY = "ElveDor_Notifications_Channel_Notify";

    /**
     * Returns the id even when no channel was made: below API 26, or with no manager. The compat
     * builder ignores the id on older systems.
     */
    public static String getOrCreateForegroundChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_FOREGROUND) == null) {
                // Low importance: the status notification stays silent.
                NotificationChannel channel = new NotificationChannel(CHANNEL_FOREGROUND,
                        context.getString(R.string.text_notification_channel_foreground), NotificationManager.IMPORTANCE_LOW);
                // No launcher badge for the ongoing status notification.
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }
        }
        return CHANNEL_FOREGROUND;
    }

    // Warnings and the "optimized" notice; pendingIntent is null when no tap action is wanted.
    public static Notification buildNotifyNotification(Context context, String title, String text, PendingIntent pendingIntent) {
        // The notify channel is created here, before the builder, so a warning is never posted to
        // a channel that does not exist yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_NOTIFY) == null) {
                // Default importance, so unlike the foreground channel these notices may sound.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_NOTIFY,
                        context.getString(R.string.text_notification_channel_notify), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_NOTIFY);
        builder.setSmallIcon(R.drawable.ic_logo_gray);
        builder.setColor(ContextCompat.getColor(context, R.color.blue_300));
        builder.setContentTitle(title);
        builder.setContentText(text);
        // Collapsed, the text shows on one line; expanded, BigTextStyle shows all of it.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setAutoCancel(true);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        // With a null intent, a tap only dismisses the notice, through auto-cancel.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        return builder.build();
    }

    // The "connected" notification: the servers runDns really added (it nulls the rejected ones).
    public static Notification buildServiceNotification(Context context, DnsAddress dns) {
        StringBuilder servers = new StringBuilder();
        // Null entries are skipped and the rest are joined by newlines. Example: A, null, C, null
        // gives "A\nC", and the collapsed line shows "A, C". If all four are null, the text is
        // empty.
        for (String server : new String[]{dns.ipv4Primary, dns.ipv4Secondary, dns.ipv6Primary, dns.ipv6Secondary}) {
            if (server != null) {
                servers.append(servers.length() > 0 ? "\n" : "").append(server);
            }
        }
        String text = servers.toString();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getOrCreateForegroundChannel(context));
        builder.setSmallIcon(R.drawable.ic_logo_gray);
        builder.setColor(ContextCompat.getColor(context, R.color.blue_300));
        builder.setContentTitle(dns.name);
        builder.setContentText(text.replace("\n", ", "));
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setContentIntent(createMainActivityIntent(context));
        builder.setSilent(true);
        // Ongoing and not auto-cancelled, so neither a swipe nor a tap removes it while the
        // service runs.
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        // On API 31 and later, the system may delay showing a foreground notification; this flag
        // asks for it to show at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }
        // The buttons are pro features, each with its own setting.
        if (ProPrefs.isProEnabled(context)) {
            // The optimize button appears only when the selected DNS index is 0 and its setting is
            // on, which defaults to on.
            if (DnsSelectionPrefs.getSelectedDns(context) == 0
                    && SettingsPrefs.getBoolean(context, "ElveDor_SP_SettingsNotifications_optimizing", true)) {
                builder.addAction(0, context.getString(R.string.text_notification_action_optimize),
                        createServicePendingIntent(context, "DNSService_action_optimize", 5));
            }
            if (SettingsPrefs.getBoolean(context, "ElveDor_SP_SettingsNotifications_pausing", true)) {
                builder.addAction(0, context.getString(R.string.text_main_pause),
                        createServicePendingIntent(context, "DNSService_action_pause", 4));
            }
            if (SettingsPrefs.isStoppingNotificationEnabled(context)) {
                // Uses the same request code 2 as createStopPendingIntent, so the button and any
                // other holder share one PendingIntent.
                builder.addAction(0, context.getString(R.string.text_main_disconnect), createStopPendingIntent(context));
            }
        }
        builder.setCategory(Notification.CATEGORY_STATUS);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        return builder.build();
    }

    /**
     * Request code 0 is the only activity PendingIntent here. SINGLE_TOP reuses a MainActivity
     * already on top instead of stacking another.
     */
    public static PendingIntent createMainActivityIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, 0, intent, pendingIntentFlags());
    }

    public static PendingIntent createStartOptimizePendingIntent(Context context) {
        return createServicePendingIntent(context, "DNSService_action_start_optimize", 1);
    }

    public static PendingIntent createStopPendingIntent(Context context) {
        return createServicePendingIntent(context, "DNSService_action_stop", 2);
    }

    // The alarm's PendingIntent; an equal one cancels it.
    public static PendingIntent createSchedulePendingIntent(Context context) {
        return createServicePendingIntent(context, "DNSService_action_schedule_optimize", 3);
    }

    // The service reads the extra; the action and request code keep each PendingIntent distinct.
    private static PendingIntent createServicePendingIntent(Context context, String action, int requestCode) {
        Intent intent = new Intent(context, DNSService.class).setAction(action).putExtra("DNSService_action", action);
        // Background service starts are restricted from API 26, so a foreground-service start is
        // used. The service must then call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, requestCode, intent, pendingIntentFlags());
        }
        return PendingIntent.getService(context, requestCode, intent, pendingIntentFlags());
    }

    private static int pendingIntentFlags() {
        // FLAG_IMMUTABLE exists only from API 23. FLAG_UPDATE_CURRENT replaces the extras of an
        // existing matching PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
