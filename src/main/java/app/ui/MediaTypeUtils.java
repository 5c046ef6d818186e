/*
 * Looks up the MIME type of a path's extension in the platform MimeTypeMap and turns its top-level
 * type into flag bits; every result includes FLAG_FILE.
 */
package app.ui;

import android.webkit.MimeTypeMap;

/**
 * Which media store a file belongs to, as flag bits: 1 any file, 2 image, 4 audio, 8 video.
 */
public class MediaTypeUtils {
    public static final int FLAG_FILE = 1;
    public static final int FLAG_IMAGE = 2;
    public static final int FLAG_AUDIO = 4;
    public static final int FLAG_VIDEO = 8;

    public static int getMediaType(String path) {
        // The extension is the text after the last dot, lowercased. For example, "a/Photo.JPG" is
        // looked up as "jpg", and if that maps to image/jpeg the result is 1|2 = 3. A path with no
        // dot, or with an unknown extension, gives 1.
        int dot = path.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        if (type == null) {
            return FLAG_FILE;
        }
        if (type.startsWith("image/")) {
            return FLAG_FILE | FLAG_IMAGE;
        }
        if (type.startsWith("audio/")) {
            return FLAG_FILE | FLAG_AUDIO;
        }
        if (type.startsWith("video/")) {
            return FLAG_FILE | FLAG_VIDEO;
        }
        return FLAG_FILE;
    }
}
