package app.ui;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ftp.FtpServer;
import com.velvatra.android.pop.app.FileSharingNotificationActivity;
import com.velvatra.android.ui.view.ToastUtils;

/**
 * What the file sharing notification does: starting the sharing server (the app's FTP server,
 * over the storage) posts it with the server's address, and stopping the server ends the sharing
 * it announces.
 */
public class NotificationHelper {

    /** The FTP server's port, unless the setting "ftp_server_port" names another. */
    public static final int DEFAULT_PORT = 3721;
    private static final int NOTIFICATION_ID = 1;

    /**
     * Starts the FTP server and posts the sharing notification, whose tap offers to stop it;
     * returns the server's address, or null (and says why) when it could not start.
     */
    public static String startSharing(Context context) {
        int port = PreferenceManager.getDefaultSharedPreferences(context).getInt("ftp_server_port", DEFAULT_PORT);
        FtpServer server = FtpServer.getOrCreate(null, null, port,
                Environment.getExternalStorageDirectory().getPath());
        int result = server.start(context);
        if (result != 0) {
            ToastUtils.show(context, result == 2 ? R.string.ftp_server_start_wifi : R.string.ftp_server_no_connection,
                    Toast.LENGTH_LONG);
            return null;
        }
        String address = "ftp://" + server.getAddress().getHostAddress() + ":" + port + "/";
        Intent intent = new Intent(context, FileSharingNotificationActivity.class).putExtra("file_name", address);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, NotificationChannels.getInstance(context).createBuilder("sharing")
                .setSmallIcon(R.drawable.notification_eslogo)
                .setContentTitle(context.getString(R.string.location_ftp_server))
                .setContentText(address)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build());
        return address;
    }

    public static void stopSharing() {
        FtpServer.stopInstance();
    }
}
