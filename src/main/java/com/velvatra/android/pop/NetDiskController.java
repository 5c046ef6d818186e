package com.velvatra.android.pop;

import android.app.Activity;

import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.fs.FileEntry2;

import java.util.HashMap;
import java.util.Map;

/**
 * The cloud drives signed in to in this run, and the place they are kept for the next runs.
 */
public class NetDiskController {

    private static NetDiskController instance;

    /** Each signed-in drive's path with its token. */
    private final Map<String, String> netDisks = new HashMap<String, String>();

    public static synchronized NetDiskController getInstance() {
        if (instance == null) {
            instance = new NetDiskController();
        }
        return instance;
    }

    /** Sign in through the web page even where Google sign-in is on the device. */
    public boolean isWebAuthForced() {
        return AppSettings.getInstance().getBoolean("netdisk_web_auth", false);
    }

    /** The folder the main screen shows, when the activity is the main screen. */
    public FileEntry2 getCurrentFile(Activity activity) {
        if (activity instanceof FileExplorerActivity) {
            ActivityTabs page = ((FileExplorerActivity) activity).getCurrentPage();
            return page != null ? page.getCurrentFile() : null;
        }
        return null;
    }

    public synchronized void addNetDisk(String path, String token) {
        netDisks.put(path, token);
    }

    /** Kept with the saved network places, so the drive is there in the next runs. */
    public void saveNetDisk(String path, String token) {
        AppSettings.getInstance().saveAccount(path, token);
    }
}
