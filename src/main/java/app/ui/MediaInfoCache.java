package app.ui;

import android.media.MediaMetadataRetriever;

import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the log knows of a file's origin and content: the label of the folder (the app) it came
 * from, and the media type read from the file itself, kept once read.
 */
public class MediaInfoCache {
    private static final MediaInfoCache INSTANCE = new MediaInfoCache();
    private static final String NONE = "";

    private final Map<String, String> mediaTypes = new ConcurrentHashMap<>();

    public static MediaInfoCache getInstance() {
        return INSTANCE;
    }

    /**
     * Where the file came from, as the log names its groups: the app of an app data folder
     * (Android/data/<package>), a screenshot folder, else the top folder of its storage ("DCIM",
     * "Download"...); null for a file at a storage's top.
     */
    public String getLabel(String path) {
        String relative = relativePath(path);
        if (relative == null || relative.indexOf('/') < 0) {
            return null;
        }
        String[] segments = relative.split("/");
        if (segments.length > 3 && "Android".equals(segments[0])
                && ("data".equals(segments[1]) || "media".equals(segments[1]))) {
            return segments[2];
        }
        if (segments.length > 2 && "Screenshots".equals(segments[segments.length - 2])) {
            return "Screenshots";
        }
        return segments[0];
    }

    /** The label of the files at a storage's top. */
    public String getFallbackLabel(String path) {
        return relativePath(path) != null ? "SDCards" : null;
    }

    /** The path below the storage that holds it, or null when no storage does. */
    private static String relativePath(String path) {
        for (String storage : PathUtils.getStoragePaths()) {
            if (PathUtils.containsPath(storage, path) && !PathUtils.pathEquals(storage, path)) {
                String root = new File(storage).getAbsolutePath();
                return new File(path).getAbsolutePath().substring(root.length() + 1);
            }
        }
        return null;
    }

    /** The MIME type the file's own data gives (audio or video), or null when it has none. */
    public String getMediaInfo(String path) {
        String type = mediaTypes.get(path);
        if (type == null) {
            type = NONE;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                if (mime != null) {
                    type = mime;
                }
            } catch (RuntimeException e) {
                // not a media file
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            mediaTypes.put(path, type);
        }
        return type.isEmpty() ? null : type;
    }
}
