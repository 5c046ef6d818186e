/*
 * Notification that keeps at most one of its own instances visible: show cancels the id stored in
 * AppSettings2 from the previous show, displays this one and saves its id. The content intent last
 * set is kept in lastIntent.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.ui.notification.TaskNotification;

public class FileNotificationBar extends TaskNotification {

    public Intent lastIntent;

    public FileNotificationBar(Context context, boolean dismissWhenClick, boolean popCard) {
        super(context, dismissWhenClick, popCard);
    }

    @Override
    public void show() {
        AppSettings2 appSettings = AppSettings2.getInstance();
        int oldId = appSettings.getLastNotificationId(-1);
        // -1 is the default passed in, meaning no id has been stored.
        if (oldId != -1) {
            notificationManager.cancel(oldId);
        }
        super.show();
        // Read after super.show so the id saved is the one just displayed.
        int mid = getId();
        appSettings.setLastNotificationId(mid);
    }

    @Override
    public void setContentIntent2(Intent intent, boolean icon) {
        super.setContentIntent2(intent, icon);
        lastIntent = intent;
    }
}
