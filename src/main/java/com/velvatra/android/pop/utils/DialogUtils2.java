package com.velvatra.android.pop.utils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.MimeTypeUtils;

import java.io.File;
import java.util.List;

/**
 * What the file tasks tell the user when the media library could not follow a change, and the
 * walk over a task's results that the media library is refreshed from.
 */
public class DialogUtils2 {
    /** Flags of scanFile, as in app.ui.PathUtils.typeFlags: always 1, plus 4 dir, 2 image, 8 video, 16 audio. */
    public static final int FLAG_ANY = 1;
    public static final int FLAG_IMAGE = 2;
    public static final int FLAG_DIRECTORY = 4;
    public static final int FLAG_VIDEO = 8;
    public static final int FLAG_AUDIO = 16;

    public static void showError() {
        ToastUtils.show(R.string.operation_failed);
    }

    public static void showMediaError() {
        ToastUtils.show(R.string.media_library_update_failed);
    }

    public static void showMediaStoreError() {
        ToastUtils.show(R.string.media_library_update_failed);
    }

    /** The icon type of a file, by its name. */
    public static int getTypeIcon(String path) {
        return MimeTypeUtils.getTypeIcon(path);
    }

    /**
     * Walks a file or folder: folders go to dirs, hidden files (".name") to hidden, the other
     * files to files, and media files also to mediaPaths; returns the flags of what was found.
     */
    public static int scanFile(File file, List<String> dirs, List<String> files, List<String> hidden,
            List<String> mediaPaths) {
        int flags = FLAG_ANY;
        String path = file.getAbsolutePath();
        if (file.isDirectory()) {
            dirs.add(path);
            flags |= FLAG_DIRECTORY;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    flags |= scanFile(child, dirs, files, hidden, mediaPaths);
                }
            }
            return flags;
        }
        if (file.getName().startsWith(".")) {
            hidden.add(path);
            return flags;
        }
        files.add(path);
        int type = MimeTypeUtils.getFileType(path);
        if (MimeTypeUtils.isImage(type)) {
            flags |= FLAG_IMAGE;
        } else if (MimeTypeUtils.isVideo(type)) {
            flags |= FLAG_VIDEO;
        } else if (MimeTypeUtils.isAudio(type)) {
            flags |= FLAG_AUDIO;
        }
        if (flags != FLAG_ANY) {
            mediaPaths.add(path);
        }
        return flags;
    }
}
