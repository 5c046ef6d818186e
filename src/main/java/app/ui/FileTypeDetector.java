package app.ui;

import android.util.Pair;

import com.velvatra.android.util.MimeTypeUtils;

import java.util.Locale;

/**
 * The log's kind of a file: 1 image, 2 audio, 3 video, 4 document, 5 archive, 6 APK, 7 any other
 * file, 100 a hidden or unfinished (temporary) file, which is never logged.
 */
public class FileTypeDetector {

    /** The kind of a file by its path and name. */
    public static int detect(String path, String name) {
        if (name == null || name.startsWith(".") || isTemporary(name)) {
            return 100;
        }
        if (MimeTypeUtils.isImage(name)) {
            return 1;
        }
        if (MimeTypeUtils.isAudio(name)) {
            return 2;
        }
        if (MimeTypeUtils.isVideo(name)) {
            return 3;
        }
        if (MimeTypeUtils.isApk(name)) {
            return 6;
        }
        if (MimeTypeUtils.isDocumentFile(name) || MimeTypeUtils.isPdf(name)) {
            return 4;
        }
        if (MimeTypeUtils.isSupportedArchive(name)) {
            return 5;
        }
        return 7;
    }

    /** The kind of a file by its path and extension. */
    public static int detectType(String path, String ext) {
        return detect(path, "file." + ext);
    }

    /** Decides for the kinds the log shows: watched. The pair is (decided, watched). */
    public static Pair<Boolean, Boolean> checkPrimary(String path) {
        int type = detect(path, nameOf(path));
        return type >= 1 && type <= 6 ? Pair.create(true, true) : Pair.create(false, false);
    }

    /** Decides for hidden and unfinished files: not watched. The pair is (decided, watched). */
    public static Pair<Boolean, Boolean> checkSecondary(String path) {
        return detect(path, nameOf(path)) == 100 ? Pair.create(true, false) : Pair.create(false, false);
    }

    private static String nameOf(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static boolean isTemporary(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".tmp") || lower.endsWith(".temp") || lower.endsWith(".part")
                || lower.endsWith(".crdownload") || lower.endsWith(".download");
    }
}
