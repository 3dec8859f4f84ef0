package com.galvivo.utils.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Notification builders on a named channel.
 */
public class NotificationUtils {

    /** A builder on the channel, which is created first where channels exist (API 26+). */
    public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // An existing channel is left as it is. A new channel uses its id as its visible name.
            if (manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        // Below API 26 the system ignores the channel id.
        return new NotificationCompat.Builder(context, channelId);
    }
}
