/*
 * Posts stacking message notifications on a fixed "message_id" channel. The system
 * NotificationManager is fetched once and cached. Each showNotification call creates the channel
 * again on Android 8.0+ and then posts with a new id from an incrementing counter, so messages
 * stack instead of replacing each other. dismissNotification needs showNotification to have run
 * first, because it uses the cached manager.
 */
package com.elnolix.cloud.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.elnolix.cloud.R;

public class NotificationUtil {

    private static final String CHANNEL_ID = "message_id";
    private static NotificationManager notificationManager;
    /**
     * Pre-incremented before each post, so the first notification gets id 100001.
     */
    private static int NOTIFICATION_ID = 100000;

    private static void initNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, "消息通知栏", NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, importance);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.enableVibration(true);
        // Vibration patterns alternate wait and vibrate durations in milliseconds, beginning with
        // a wait of 100 ms.
        long[] pattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
        channel.setVibrationPattern(pattern);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 通过notifychannel来创建 NotificationCompat.Builder
     */
    private static NotificationCompat.Builder getNotificationBuilderByChannel(Context context) {
        NotificationCompat.Builder builder;
        // On 8.0+ the channel's importance governs the alert, so priority is set only on the older
        // path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            }
        }
        return builder;
    }

    public static void showNotification(Context context, String title, String content) {
        initNotificationManager(context);
        Notification notification = getNotificationBuilderByChannel(context)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        // Replaces all builder flags with auto-cancel, so tapping removes the notification.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(++NOTIFICATION_ID, notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void dismissNotification() {
        // Deleting the channel also removes every message posted to it.
        notificationManager.deleteNotificationChannel(CHANNEL_ID);
    }
}
