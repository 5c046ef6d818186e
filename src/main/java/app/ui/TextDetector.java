package app.ui;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Sorts file extensions into the index's text categories: 1 archives, 2 documents, 0 others.
 * Extensions may be given with or without their leading dot.
 */
public class TextDetector {

    private static final Map<String, Integer> ARCHIVES = new HashMap<String, Integer>();
    private static final Set<String> DOCUMENTS = new HashSet<String>(Arrays.asList(
            "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "rtf", "csv", "odt", "ods",
            "odp", "epub", "html", "htm", "xml", "log", "md", "json", "ini", "conf"));

    static {
        String[] archives = {"zip", "rar", "7z", "tar", "gz", "bz2", "xz", "jar", "tgz", "lz"};
        for (int i = 0; i < archives.length; i++) {
            ARCHIVES.put(archives[i], i + 1);
        }
    }

    private static String normalize(String ext) {
        if (ext == null) {
            return "";
        }
        String e = ext.startsWith(".") ? ext.substring(1) : ext;
        return e.toLowerCase(Locale.ROOT);
    }

    /**
     * The archive kind of the extension, 1 and up, or 0 when it names no archive.
     */
    public static int getArchive(String ext) {
        Integer kind = ARCHIVES.get(normalize(ext));
        return kind == null ? 0 : kind;
    }

    public static boolean isTextFile(String ext) {
        return DOCUMENTS.contains(normalize(ext));
    }

    public static int categoryOf(String ext) {
        if (getArchive(ext) != 0) {
            return 1;
        }
        if (isTextFile(ext)) {
            return 2;
        }
        return 0;
    }
}
