/*
 * Wraps the application context and hands out NotificationCompat builders for a channel id. On
 * Android O and later it first creates that channel if it does not exist yet. The other factory
 * and builder methods are aliases that end in the same path, and every getInstance call makes a
 * new object.
 */
package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Creates a notification channel (Android O and later) and a builder posting to it.
 */
public class NotificationChannels {
    private final Context context;

    private NotificationChannels(Context context) {
        // Keeping the application context rather than the caller's means this object never holds
        // an activity.
        this.context = context.getApplicationContext();
    }

    public static NotificationChannels getInstance(Context context) {
        return new NotificationChannels(context);
    }

    public static NotificationChannels forContext(Context context) {
        return getInstance(context);
    }

    public NotificationCompat.Builder createBuilder(String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(channelId) == null) {
                // The channel id doubles as its user-visible name, at default importance. A
                // channel that already exists is left untouched.
                manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return new NotificationCompat.Builder(context, channelId);
    }

    public NotificationCompat.Builder channel(String channelId) {
        return createBuilder(channelId);
    }

    public NotificationCompat.Builder getBuilder(String channelId) {
        return createBuilder(channelId);
    }
}
