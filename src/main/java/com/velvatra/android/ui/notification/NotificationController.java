/*
 * Posts and cancels one ongoing player notification under a fixed id from the application context.
 * A repeat call to showPlayerNotification replaces the earlier notification because the id is the
 * same.
 */
package com.velvatra.android.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.PopAudioPlayer;

/**
 * Shows the player's notification while the music plays somewhere other than the local audio
 * service (a cast device), under the audio notification's id.
 */
public class NotificationController {
    private static final int PLAYER_NOTIFICATION_ID = 12333;
    private static NotificationController instance;

    public static synchronized NotificationController getInstance() {
        if (instance == null) {
            instance = new NotificationController();
        }
        return instance;
    }

    public void showPlayerNotification() {
        Context context = FexApplication.getInstance();
        // Tapping opens PopAudioPlayer with the AudioServiceNotification extra set to true,
        // through a PendingIntent with request code 0 marked immutable.
        Intent intent = new Intent(context, PopAudioPlayer.class);
        intent.putExtra("AudioServiceNotification", true);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notification_player)
                .setContentTitle(context.getString(R.string.app_media_player))
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
                .setOngoing(true)
                .build();
        // Because it is ongoing, the user cannot swipe it away, so it stays until it is cancelled,
        // as hidePlayerNotification does.
        getManager(context).notify(PLAYER_NOTIFICATION_ID, notification);
    }

    public void hidePlayerNotification() {
        // Cancelling an id that is not showing has no effect, so this can be called whether or not
        // the notification is up.
        getManager(FexApplication.getInstance()).cancel(PLAYER_NOTIFICATION_ID);
    }

    private static NotificationManager getManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
