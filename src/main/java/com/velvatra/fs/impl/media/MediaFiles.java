package com.velvatra.fs.impl.media;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The media kinds of paths, by file extension, as the MediaStore files table sorts them.
 */
public class MediaFiles {

    private static final Map<String, Set<String>> EXTENSIONS = new HashMap<String, Set<String>>();

    static {
        EXTENSIONS.put("image", setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
        EXTENSIONS.put("audio", setOf("mp3", "wav", "ogg", "flac", "aac", "m4a", "amr", "wma", "mid", "midi", "opus"));
        EXTENSIONS.put("video", setOf("mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv", "ts", "m4v", "mpg", "mpeg"));
        EXTENSIONS.put("document", setOf("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "csv", "odt", "html", "htm", "xml", "epub"));
        EXTENSIONS.put("apk", setOf("apk"));
        EXTENSIONS.put("archive", setOf("zip", "rar", "7z", "tar", "gz", "bz2", "xz", "jar", "tgz"));
    }

    private static Set<String> setOf(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }

    /**
     * The extensions of a kind (image, audio, video, document, apk, archive); null for any other.
     */
    public static Set<String> extensionsOf(String kind) {
        return EXTENSIONS.get(kind);
    }

    public static boolean isOfKind(String kind, String path) {
        Set<String> extensions = EXTENSIONS.get(kind);
        return extensions != null && extensions.contains(extension(path));
    }

    public static boolean isDir(String path) {
        return path.endsWith("/") || new File(path).isDirectory();
    }

    public static boolean isImage(String path) {
        return isOfKind("image", path);
    }

    public static boolean isVideo(String path) {
        return isOfKind("video", path);
    }

    private static String extension(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
