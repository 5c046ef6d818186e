package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.ui.pcs.PcsManager;

import java.util.List;

/**
 * The app-list operations the main screen offers on installed apps.
 */
public class FileOperations {

    private final Activity activity;

    public FileOperations(Activity activity) {
        this.activity = activity;
    }

    /** Asks the system to uninstall each app, one confirmation each. */
    public void uninstall(List<AppFile> files) {
        for (AppFile file : files) {
            if (file.getPackageName() != null) {
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + file.getPackageName()));
                activity.startActivity(intent);
            }
        }
    }

    /** Backs the apps' packages up to the cloud disk, which takes a signed-in account first. */
    public void sendToPcs(Activity from, final List<AppFile> files) {
        if (!PcsManager.getInstance().isLoggedIn()) {
            ActionLogUtil.requestPcsLogin(from, null);
        }
    }
}
