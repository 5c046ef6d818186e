package app.ui;

import com.velvatra.android.ftp.FtpServer;

/**
 * What the file sharing notification does: stopping the sharing server ends the sharing it announces.
 */
public class NotificationHelper {

    public static void stopSharing() {
        FtpServer.stopInstance();
    }
}
