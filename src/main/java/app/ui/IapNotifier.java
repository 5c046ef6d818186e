/*
 * Posts a notification with a custom layout that shows the given title and content string
 * resources. Tapping it opens FileExplorerActivity and auto-cancel removes it.
 */
package app.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.FileExplorerActivity;

public class IapNotifier {

    public static void showIapNotification(Context context, int title, int content) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_iap_success);
        remoteViews.setTextViewText(com.file.explorer.es.cleaner.manager.R.id.title, context.getResources().getString(title));
        remoteViews.setTextViewText(R.id.description, context.getResources().getString(content));
        Intent intent = new Intent(context, FileExplorerActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The builder comes from the notification channel helper for the "general_remind" channel,
        // built on the application context rather than the caller's.
        NotificationCompat.Builder builder = NotificationChannels.forContext(FexApplication.getAppContext()).channel("general_remind")
                .setCustomContentView(remoteViews)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logo_estrongs)
                .setAutoCancel(true);
        // The layout id doubles as the notification id, so each call replaces the previous
        // notification instead of adding another.
        NotificationManagerCompat.from(context).notify(R.layout.notification_iap_success, builder.build());

    }
}
