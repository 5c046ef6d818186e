/*
 * Posts a short-lived notification about the resident toolbar and tears it down again. The
 * constructor registers a receiver for the notification's own click and delete broadcasts. show
 * posts the notification and schedules hideTask for four seconds later. A click broadcast or the
 * timer calls dismiss, which unregisters the receiver, cancels the notification and the timer, and
 * drops the references. A delete broadcast does the same cleanup except cancelling the
 * notification, which the system has already removed. After dismiss the notification manager is
 * null, so each instance is meant to be shown once.
 */
package app.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.StringUtils;

public class ResidentToolbarNotification {

    protected Context context;
    private NotificationManager notificationManager;
    private ToolbarReceiver receiver;

    private class ToolbarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions are private to this class and are sent only by the pending intents that
            // show builds.
            if (ResidentToolbarNotification.BROADCAST_INTENT_eNotificationClick.equals(intent.getAction())) {
                onClickHide();
            } else if (ResidentToolbarNotification.BROADCAST_INTENT_eNotificationDelete.equals(intent.getAction())) {//通知删除
                try {
                    // Unregistering here and nulling receiver keeps dismiss, which checks
                    // receiver, from unregistering a second time.
                    if (ResidentToolbarNotification.this.context != null && receiver != null) {
                        ResidentToolbarNotification.this.context.unregisterReceiver(receiver);
                        if (ResidentToolbarNotification.this.context instanceof FexApplication)//application不置空
                        {
                        } else {
                            ResidentToolbarNotification.this.context = null;
                        }
                    }
                    receiver = null;
                    // Removes the pending auto-hide so dismiss does not run after this cleanup.
                    StringUtils.getHandler().removeCallbacks(hideTask);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The context is used both for registering the receiver and for building views, so it must
     * stay valid until dismiss or a delete broadcast.
     */
    public ResidentToolbarNotification( Context context ) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        receiver = new ToolbarReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction( BROADCAST_INTENT_eNotificationClick );
        filter.addAction( BROADCAST_INTENT_eNotificationDelete );

        context.registerReceiver( receiver, filter );
    }

    public void show() {
        // Cancels any notification already posted with this id, so only one is visible at a time.
        notificationManager.cancel( ID_Unlock_Notification );

        // FLAG_CANCEL_CURRENT replaces an earlier pending intent with the same request code and
        // action. The click and delete intents share the request code but differ by action, so
        // both exist side by side.
        final PendingIntent intent = PendingIntent.getBroadcast( context, ID_Unlock_Notification, buildClickIntent(), PendingIntent.FLAG_CANCEL_CURRENT );
        NotificationCompat.Builder builder = NotificationChannels.getInstance(FexApplication.getInstance())
                .createBuilder( "general_remind" )
                .setVisibility( NotificationCompat.VISIBILITY_PUBLIC )
                .setSmallIcon( R.drawable.notification_eslogo )
                .setCustomContentView( buildRemoteViews() )
                .setAutoCancel( true )
                .setDeleteIntent( PendingIntent.getBroadcast( context, ID_Unlock_Notification, buildDeleteIntent(), PendingIntent.FLAG_CANCEL_CURRENT ) )
                .setContentIntent( intent );

        notificationManager.notify( ID_Unlock_Notification, builder.build() );
        // The timer is posted on the shared handler; hideTask calls dismiss if no click or delete
        // happens first.
        scheduleAutoHide();
    }

    private void dismiss() {
        try {
            if ( context != null && receiver != null ) {
                context.unregisterReceiver( receiver );
                if ( context instanceof FexApplication )//application不置空
                {
                } else {
                    context = null;
                }
            }

            // Cancelling and then nulling the manager makes a later call to show on this instance
            // throw.
            if ( notificationManager != null ) {
                notificationManager.cancel( ID_Unlock_Notification );
                notificationManager = null;
            }

            receiver = null;
            StringUtils.getHandler().removeCallbacks( hideTask );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    private RemoteViews buildRemoteViews() {
        RemoteViews view = new RemoteViews( context.getPackageName(), R.layout.unlock_notification );

        // The layout's button is hidden, leaving only the image, title and description.
        view.setInt( R.id.unlock_notifi_btn, "setVisibility", View.GONE );
        view.setTextViewText( R.id.unlock_notifi_txt_title, context.getString( R.string.resident_toolbar_enable_notification_title ) );
        view.setTextViewText( R.id.unlock_notifi_txt_desc, context.getString( R.string.resident_toolbar_enable_notification_desc ) );
        view.setImageViewResource( R.id.unlock_notifi_img, R.drawable.image_nt_space );

        return view;
    }

    private void onClickHide() {
        dismiss();
    }

    private void scheduleAutoHide() {
        StringUtils.getHandler().postDelayed( hideTask, 4000L );
    }

    private Intent buildClickIntent() {
        Intent intent = new Intent();
        intent.setAction( BROADCAST_INTENT_eNotificationClick );
        return intent;
    }

    private Intent buildDeleteIntent() {
        Intent intent = new Intent();
        intent.setAction( BROADCAST_INTENT_eNotificationDelete );
        return intent;
    }

    /**
     * Field initializers run before the constructor body, so hideTask is set even though it is
     * declared after the methods.
     */
    private Runnable hideTask = new Runnable() {
        public void run() {
            ResidentToolbarNotification.this.dismiss();
        }
    };

    private static final String BROADCAST_INTENT_eNotificationClick = "com.velvatra.android.pop.app.residenttoolbar.click.intent";
    private static final String BROADCAST_INTENT_eNotificationDelete = "com.velvatra.android.pop.app.residenttoolbar.delete.intent";
    /**
     * Used as the notification id and as the request code of both pending intents.
     */
    private static final int ID_Unlock_Notification = 1989;
}
