package app.ui;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.velvatra.android.pop.utils.DialogUtils2;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system media scanner to scan the media files of every storage, so the media lists catch
 * up with the files.
 */
public class MediaScanHelper {

    public static void startScan(Context context) {
        List<String> others = new ArrayList<String>();
        List<String> mediaPaths = new ArrayList<String>();
        for (String root : PathUtils.getStoragePaths()) {
            DialogUtils2.scanFile(new File(root), others, others, others, mediaPaths);
        }
        MediaScannerConnection.scanFile(context, mediaPaths.toArray(new String[0]), null, null);
    }
}
