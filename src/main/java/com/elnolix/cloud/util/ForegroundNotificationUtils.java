/*
 * Builds the notification that keeps a Service in the foreground, using a title, content, icon,
 * channel id and notification id held in static fields that the setters change. Call the setters
 * before startForegroundNotification. That method marks foreground as started, gets a builder from
 * getNotificationBuilder and passes the result to Service.startForeground. notifyNotification
 * reuses the same cached builder and the same notification id, so it replaces that notification
 * with a transfer-count title. On Android 8.0 and later the channel is created on every builder
 * request, but the builder itself is made only once. deleteForegroundNotification removes the
 * channel on 8.0+ and cancels the notification id on older versions.
 */
package com.elnolix.cloud.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.DrawableRes;

import com.elvishew.xlog.XLog;
import com.elnolix.cloud.R;

/**
 * 通知栏通知消息管理类,兼容android8.0
 */

public class ForegroundNotificationUtils {
    // 通知id
    private static int CHANNEL_POSITION = 1;
    /**
     * The builder is created with the channel id it holds at its first build, so a later
     * setChannelId changes the channel that is created and deleted but not the one the cached
     * builder posts to.
     */
    private static String CHANNEL_ID = "elnolix_daemon";
    private static String NotifyTitle = "主服务";
    private static String NotifyContent = "主服务";
    private static int ResId = R.drawable.ic_launcher;

    /**
     * Shared by startForegroundNotification and notifyNotification, so values set in one call stay
     * in later builds unless overwritten; for example the content text and timestamp from the
     * start call remain after notifyNotification, which sets neither.
     */
    private static Notification.Builder builder;
    /**
     * Set to true on start; nothing in this class sets it back to false, including
     * deleteForegroundNotification.
     */
    private static boolean isStartForeground = false;

    public static void setResId(@DrawableRes int resId) {
        ResId = resId;
    }

    public static void setNotifyTitle(String title) {
        if (title != null) {
            NotifyTitle = title;
        }
    }

    public static void setNotifyContent(String content) {
        if (content != null) {
            NotifyContent = content;
        }
    }

    public static void setChannelId(String channelId) {
        if (channelId != null) {
            CHANNEL_ID = channelId;
        }
    }

    /**
     * Negative ids are ignored and the old id is kept; zero is accepted.
     */
    public static void setChannelPosition(int position) {
        if (position >= 0) {
            CHANNEL_POSITION = position;
        }
    }

    public static boolean isStartForeground() {
        return isStartForeground;
    }

    public static void startForegroundNotification(Service context) {
        isStartForeground = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = getNotificationBuilder(context)
                    .setContentTitle(NotifyTitle)
                    .setContentText(NotifyContent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(ResId)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(context.getResources(), ResId)
                    ).build();
            // Uses the same CHANNEL_POSITION id that notifyNotification later posts with, so its
            // updates replace this notification.
            context.startForeground(CHANNEL_POSITION, notification);
        } else {
            Notification notification = getNotificationBuilder(context)
                    .setContentTitle(NotifyTitle)
                    .setContentText(NotifyContent)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(ResId)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(context.getResources(), ResId)
                    ).build();
            context.startForeground(CHANNEL_POSITION, notification);
        }
    }

    /**
     * On 8.0+ this deletes the whole channel, which also removes its notifications, and only if
     * the channel exists. Older versions cancel just the notification with CHANNEL_POSITION.
     */
    public static void deleteForegroundNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager localNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (localNotificationManager.
                    getNotificationChannel(CHANNEL_ID) != null) {
                localNotificationManager.deleteNotificationChannel(CHANNEL_ID);
            }
        } else {
            NotificationManager localNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            localNotificationManager.cancel(CHANNEL_POSITION);
        }
    }

    /**
     * The channel is created before the cache check, so every call on 8.0+ registers it again,
     * using the current CHANNEL_ID and NotifyTitle as its name.
     */
    private static Notification.Builder getNotificationBuilder(Service context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager localNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel localNotificationChannel = new NotificationChannel(CHANNEL_ID, NotifyTitle, NotificationManager.IMPORTANCE_DEFAULT);
            localNotificationChannel.enableLights(true);
            localNotificationChannel.setLightColor(Color.GREEN);
            localNotificationChannel.setShowBadge(true);
            localNotificationChannel.setDescription("");
            // Private visibility shows the notification on a secure lock screen without revealing
            // its content.
            localNotificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            // 设置通知出现时不振动
            localNotificationChannel.enableVibration(false);
            // A null sound together with disabled vibration makes the channel silent.
            localNotificationChannel.setSound(null, null);
            localNotificationManager.createNotificationChannel(localNotificationChannel);
            if (builder != null) {
                return builder;
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            if (builder != null) {
                return builder;
            }
            builder = new Notification.Builder(context);
        }
        return builder;
    }

    /**
     * The title shows waitCount minus alreadyCount; for example wait 10 and already 4 gives
     * "正在传输(6)". Appending "" turns the int into a String for the %s.
     */
    public static void notifyNotification(Service context, String process, int totalCount, int waitCount, int alreadyCount) {
        Notification notification;
        XLog.d("autoBackupFiles notifyNotification wait:" + waitCount + ",already:" + alreadyCount);
        notification = getNotificationBuilder(context)
                .setContentTitle(String.format("正在传输(%s)", waitCount - alreadyCount + ""))
                .setSmallIcon(ResId)
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(), ResId)
                ).build();

        // Assignment replaces every flag the builder set with auto-cancel alone.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager localNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // A failed post is only printed, so progress updates never throw to the caller.
            localNotificationManager.notify(CHANNEL_POSITION, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
