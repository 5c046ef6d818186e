package app.ui;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.velvatra.android.util.PathUtils;

import java.util.List;

/**
 * Asks the system media scanner to scan every storage, so the media lists catch up with the files.
 */
public class MediaScanHelper {

    public static void startScan(Context context) {
        List<String> roots = PathUtils.getStoragePaths();
        MediaScannerConnection.scanFile(context, roots.toArray(new String[0]), null, null);
    }
}
