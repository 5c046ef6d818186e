/*
 * The static block fills two maps keyed by lower-case extension, giving each extension a type code
 * and a MIME type. Every name-based lookup first reduces its input to an extension with
 * extensionOf, then reads a map. Category tests shift the code right by 16 bits. Tests for one
 * format compare it with the code constants below, which must match the numbers in the static
 * block. The String and FileEntry2 overloads compose getFileType with the int tests.
 */
package com.velvatra.android.util;

import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.utils.HideListManager;
import com.velvatra.fs.FileEntry2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File types by extension. A type code is its category in the high 16 bits and the format's
 * number in the low 16 bits, so (5 << 16) | 61 = 327741 is a document, and -1 is an unknown
 * extension. The icons and the scanners' counters go by these codes.
 */
public class MimeTypeUtils {
    public static final int UNKNOWN = -1;

    public static final int CATEGORY_IMAGE = 1;
    public static final int CATEGORY_AUDIO = 2;
    public static final int CATEGORY_VIDEO = 3;
    public static final int CATEGORY_TEXT = 4;
    public static final int CATEGORY_DOCUMENT = 5;
    public static final int CATEGORY_ARCHIVE = 6;
    public static final int CATEGORY_APK = 7;

    /**
     * Filled only by add, so both maps always have the same keys.
     */
    private static final Map<String, Integer> TYPES = new HashMap<>();
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    /**
     * Example: add(CATEGORY_IMAGE, 2, ...) stores (1 << 16) | 2 = 65538 for "png". The number must
     * stay below 65536 or it spills into the category bits. A later call with the same extension
     * would overwrite the earlier entry.
     */
    private static void add(int category, int number, String mime, String... extensions) {
        for (String ext : extensions) {
            TYPES.put(ext, (category << 16) | number);
            MIME_TYPES.put(ext, mime);
        }
    }

    static {
        // Format numbers differ across categories (images 1–9, audio 20–28, video 30–40, text
        // 48–53, documents 56–64, archives 70–76, apk 80), so the low 16 bits alone also tell
        // formats apart.
        add(CATEGORY_IMAGE, 1, "image/jpeg", "jpg", "jpeg", "jpe");
        add(CATEGORY_IMAGE, 2, "image/png", "png");
        add(CATEGORY_IMAGE, 3, "image/gif", "gif");
        add(CATEGORY_IMAGE, 4, "image/bmp", "bmp");
        add(CATEGORY_IMAGE, 5, "image/webp", "webp");
        add(CATEGORY_IMAGE, 6, "image/heif", "heic", "heif");
        add(CATEGORY_IMAGE, 7, "image/x-icon", "ico");
        add(CATEGORY_IMAGE, 8, "image/tiff", "tif", "tiff");
        add(CATEGORY_IMAGE, 9, "image/svg+xml", "svg");

        add(CATEGORY_AUDIO, 20, "audio/mpeg", "mp3");
        add(CATEGORY_AUDIO, 21, "audio/mp4", "m4a", "aac");
        add(CATEGORY_AUDIO, 22, "audio/ogg", "ogg", "oga", "opus");
        add(CATEGORY_AUDIO, 23, "audio/x-wav", "wav");
        add(CATEGORY_AUDIO, 24, "audio/flac", "flac");
        add(CATEGORY_AUDIO, 25, "audio/amr", "amr");
        add(CATEGORY_AUDIO, 26, "audio/x-ms-wma", "wma");
        add(CATEGORY_AUDIO, 27, "audio/midi", "mid", "midi");
        add(CATEGORY_AUDIO, 28, "audio/ape", "ape");

        add(CATEGORY_VIDEO, 30, "video/mp4", "mp4", "m4v");
        add(CATEGORY_VIDEO, 31, "video/3gpp", "3gp", "3gpp");
        add(CATEGORY_VIDEO, 32, "video/x-matroska", "mkv");
        add(CATEGORY_VIDEO, 33, "video/webm", "webm");
        add(CATEGORY_VIDEO, 34, "video/x-msvideo", "avi");
        add(CATEGORY_VIDEO, 35, "video/quicktime", "mov");
        add(CATEGORY_VIDEO, 36, "video/x-ms-wmv", "wmv");
        add(CATEGORY_VIDEO, 37, "video/x-flv", "flv");
        add(CATEGORY_VIDEO, 38, "video/mpeg", "mpg", "mpeg");
        add(CATEGORY_VIDEO, 39, "video/mp2t", "ts");
        add(CATEGORY_VIDEO, 40, "application/vnd.rn-realmedia", "rm", "rmvb");

        // Several extensions share one code and MIME type, so getMimeType gives "text/plain" for
        // .ini and "text/x-java" for .py.
        add(CATEGORY_TEXT, 48, "text/plain", "txt", "log", "ini", "conf", "cfg", "properties");
        add(CATEGORY_TEXT, 49, "text/xml", "xml");
        add(CATEGORY_TEXT, 50, "text/html", "html", "htm", "xhtml");
        add(CATEGORY_TEXT, 51, "application/json", "json");
        add(CATEGORY_TEXT, 52, "text/csv", "csv");
        add(CATEGORY_TEXT, 53, "text/x-java", "java", "c", "cpp", "h", "js", "py", "sh", "css", "md");

        add(CATEGORY_DOCUMENT, 56, "application/pdf", "pdf");
        add(CATEGORY_DOCUMENT, 57, "application/msword", "doc", "dot");
        add(CATEGORY_DOCUMENT, 58, "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        // xlsx and et share the xls code and MIME type, so isExcel covers all three;
        // ppt/pptx/pps/dps and odt/ods/odp are grouped the same way.
        add(CATEGORY_DOCUMENT, 59, "application/vnd.ms-excel", "xls", "xlsx", "et");
        add(CATEGORY_DOCUMENT, 60, "application/vnd.ms-powerpoint", "ppt", "pptx", "pps", "dps");
        add(CATEGORY_DOCUMENT, 61, "application/vnd.ms-works", "wps", "rtf");
        add(CATEGORY_DOCUMENT, 62, "application/epub+zip", "epub");
        add(CATEGORY_DOCUMENT, 63, "application/vnd.oasis.opendocument.text", "odt", "ods", "odp");
        add(CATEGORY_DOCUMENT, 64, "application/x-mobipocket-ebook", "mobi", "chm", "umd");

        add(CATEGORY_ARCHIVE, 70, "application/zip", "zip", "jar");
        add(CATEGORY_ARCHIVE, 71, "application/x-rar-compressed", "rar");
        add(CATEGORY_ARCHIVE, 72, "application/x-7z-compressed", "7z");
        add(CATEGORY_ARCHIVE, 73, "application/x-tar", "tar");
        add(CATEGORY_ARCHIVE, 74, "application/gzip", "gz", "tgz");
        add(CATEGORY_ARCHIVE, 75, "application/x-bzip2", "bz2", "tbz");
        add(CATEGORY_ARCHIVE, 76, "application/x-xz", "xz");

        add(CATEGORY_APK, 80, "application/vnd.android.package-archive", "apk");
    }

    /**
     * These repeat the numbers used in the static block; if one changes without the other, isZip,
     * isPdf and the other exact tests stop matching.
     */
    private static final int ZIP = (CATEGORY_ARCHIVE << 16) | 70;
    private static final int RAR = (CATEGORY_ARCHIVE << 16) | 71;
    private static final int SEVEN_ZIP = (CATEGORY_ARCHIVE << 16) | 72;
    private static final int TAR = (CATEGORY_ARCHIVE << 16) | 73;
    private static final int GZIP = (CATEGORY_ARCHIVE << 16) | 74;
    private static final int PDF = (CATEGORY_DOCUMENT << 16) | 56;
    private static final int WORD = (CATEGORY_DOCUMENT << 16) | 57;
    private static final int WORD_X = (CATEGORY_DOCUMENT << 16) | 58;
    private static final int EXCEL = (CATEGORY_DOCUMENT << 16) | 59;
    private static final int POWERPOINT = (CATEGORY_DOCUMENT << 16) | 60;

    /** The lower-case extension of a name or path, or the text itself when it has no dot. */
    private static String extensionOf(String nameOrExt) {
        if (nameOrExt == null) {
            return "";
        }
        // Cutting at the last slash keeps a dot in a folder name from being read as an extension:
        // "/a.b/readme" gives "readme", then no dot, so the whole name is looked up and found
        // unknown.
        int slash = nameOrExt.lastIndexOf('/');
        String name = slash >= 0 ? nameOrExt.substring(slash + 1) : nameOrExt;
        // Only the last dot counts: "photo.JPG" gives "jpg", "x.tar.gz" gives "gz" (GZIP),
        // ".nomedia" gives "nomedia".
        int dot = name.lastIndexOf('.');
        // Locale.ROOT keeps lower-casing the same on every device locale, such as one where "I"
        // would lower-case to a dotless i.
        return (dot >= 0 ? name.substring(dot + 1) : name).toLowerCase(Locale.ROOT);
    }

    /** The type code of a file name, path or bare extension; -1 when unknown. */
    public static int getFileType(String nameOrExt) {
        Integer type = TYPES.get(extensionOf(nameOrExt));
        return type == null ? UNKNOWN : type;
    }

    public static int getTypeId(String path) {
        return getFileType(path);
    }

    /** The type code that picks the file's icon. */
    public static int getTypeIcon(String path) {
        return getFileType(path);
    }

    public static int getCategory(int type) {
        // UNKNOWN is checked first because -1 >>> 16 is 65535, not 0; the unsigned shift gives 0
        // for an unknown type.
        return type == UNKNOWN ? 0 : type >>> 16;
    }

    public static String getMimeType(String name) {
        String mime = MIME_TYPES.get(extensionOf(name));
        return mime == null ? "*/*" : mime;
    }

    /** The MIME type of a type code, "*&#47;*" when unknown. */
    public static String getMimeType(int type) {
        // A linear scan over every extension. Extensions sharing a code share a MIME type, so the
        // first match is enough; -1 matches nothing.
        for (Map.Entry<String, Integer> e : TYPES.entrySet()) {
            // The Integer value is unboxed, so this compares numbers, not references.
            if (e.getValue() == type) {
                return MIME_TYPES.get(e.getKey());
            }
        }
        return "*/*";
    }

    /** The category's name, as the statistics report it. */
    public static String getFileCategory(String name) {
        // Text and document categories both report as "document"; UNKNOWN has category 0 and
        // reports "other".
        switch (getCategory(getFileType(name))) {
            case CATEGORY_IMAGE:
                return "image";
            case CATEGORY_AUDIO:
                return "music";
            case CATEGORY_VIDEO:
                return "video";
            case CATEGORY_TEXT:
            case CATEGORY_DOCUMENT:
                return "document";
            case CATEGORY_ARCHIVE:
                return "archive";
            case CATEGORY_APK:
                return "apk";
            default:
                return "other";
        }
    }

    public static boolean isValidType(int type) {
        // Codes below 65536 have category 0 and are rejected too, not only -1.
        return type != UNKNOWN && getCategory(type) != 0;
    }

    public static boolean isImage(int type) {
        return getCategory(type) == CATEGORY_IMAGE;
    }

    public static boolean isAudio(int type) {
        return getCategory(type) == CATEGORY_AUDIO;
    }

    public static boolean isVideo(int type) {
        return getCategory(type) == CATEGORY_VIDEO;
    }

    public static boolean isApk(int type) {
        return getCategory(type) == CATEGORY_APK;
    }

    public static boolean isTextType(int type) {
        return getCategory(type) == CATEGORY_TEXT;
    }

    /** Documents: office files, PDF, e-books and plain text. */
    public static boolean isDocument(int type) {
        // Text counts as a document, so every isTextType code also passes here.
        return getCategory(type) == CATEGORY_DOCUMENT || getCategory(type) == CATEGORY_TEXT;
    }

    public static boolean isVideoType(int type) {
        return isVideo(type);
    }

    public static boolean isZipType(int type) {
        return getCategory(type) == CATEGORY_ARCHIVE;
    }

    public static boolean isMediaType(int type) {
        return isImage(type) || isAudio(type) || isVideo(type);
    }

    /** Types whose files the recent-files scan lists by time: media and documents. */
    public static boolean isTimedType(int type) {
        // Also true for text files, through isDocument.
        return isMediaType(type) || isDocument(type);
    }

    /** Types the file index keeps an entry for: everything but media, which the media store has. */
    public static boolean isEntryType(int type) {
        // Text, documents, archives and APKs; images, audio and video are excluded.
        return isDocument(type) || isZipType(type) || isApk(type);
    }

    public static boolean isZip(int type) {
        return type == ZIP;
    }

    public static boolean isRar(int type) {
        return type == RAR;
    }

    public static boolean isSevenZip(int type) {
        return type == SEVEN_ZIP;
    }

    public static boolean isTar(int type) {
        return type == TAR;
    }

    public static boolean isGzip(int type) {
        return type == GZIP;
    }

    public static boolean isWord(int type) {
        // WORD covers doc and dot, WORD_X covers docx.
        return type == WORD || type == WORD_X;
    }

    public static boolean isExcel(int type) {
        return type == EXCEL;
    }

    public static boolean isPowerPoint(int type) {
        return type == POWERPOINT;
    }

    public static boolean isImage(String name) {
        return isImage(getFileType(name));
    }

    public static boolean isImageFile(String name) {
        return isImage(getFileType(name));
    }

    public static boolean isAudio(String name) {
        return isAudio(getFileType(name));
    }

    public static boolean isAudioFile(String name) {
        return isAudio(getFileType(name));
    }

    public static boolean isMusic(String name) {
        return isAudio(getFileType(name));
    }

    public static boolean isVideo(String name) {
        return isVideo(getFileType(name));
    }

    public static boolean isVideoFile(String name) {
        return isVideo(getFileType(name));
    }

    public static boolean isApk(String name) {
        return isApk(getFileType(name));
    }

    public static boolean isPdf(String name) {
        return getFileType(name) == PDF;
    }

    public static boolean isDocumentFile(String name) {
        return isDocument(getFileType(name));
    }

    public static boolean isMediaFile(String name) {
        return isMediaType(getFileType(name));
    }

    /** Archives the archive browser opens itself: zip, 7z, tar and gzip (rar only when encrypted). */
    public static boolean isSupportedArchive(String path) {
        int type = getFileType(path);
        // rar, bz2 and xz are excluded; tgz passes because it shares the GZIP code.
        return type == ZIP || type == SEVEN_ZIP || type == TAR || type == GZIP;
    }

    /** An archive inside an archive, which is extracted before it is opened. */
    public static boolean isNestedArchive(String name) {
        // Any archive-category type passes here, including rar, bz2 and xz, which
        // isSupportedArchive leaves out.
        return isZipType(getFileType(name));
    }

    /** Formats a cast device can't stream: anything that is neither audio, video nor image. */
    public static boolean isUnsupportedForStreaming(String path) {
        // An unknown extension counts as unsupported.
        return !isMediaType(getFileType(path));
    }

    /** A picture file, by its name. */
    public static boolean isPicture(FileEntry2 file) {
        // A directory is excluded even when its name ends in an image extension, such as "x.jpg".
        return file != null && !file.isDirectory() && isImage(getFileType(file.getName()));
    }

    /** A video file, by its name. */
    public static boolean isVideo(FileEntry2 file) {
        return file != null && !file.isDirectory() && isVideo(getFileType(file.getName()));
    }

    /**
     * Whether a list shows the entry: not one the user hid (HideListManager), and not a dot-file
     * unless hidden files are to be shown.
     */
    public static boolean shouldShow(FileEntry2 file) {
        // The hide list is checked first, so a hidden path stays hidden even with hidden files
        // shown. Unlike isPicture, file must not be null here.
        if (HideListManager.isHidden(file.getPath())) {
            return false;
        }
        String name = file.getName();
        // A null name is shown; a dot-name is shown when AppConfig.forceShowHidden or the user's
        // setting is on.
        return name == null || !name.startsWith(".") || AppConfig.forceShowHidden
                || AppSettings.getInstance().isShowHiddenFiles();
    }

    /** The four groups a file transfer sorts files into: images, audio, video, apps. */
    public static boolean isTypeOneFile(String path) {
        // Each group is a category test on the name's type code; an unknown extension is in no
        // group.
        return isImage(getFileType(path));
    }

    public static boolean isTypeTwoFile(String path) {
        return isAudio(getFileType(path));
    }

    public static boolean isTypeThreeFile(String path) {
        return isVideo(getFileType(path));
    }

    public static boolean isTypeFourFile(String path) {
        return isApk(getFileType(path));
    }
}
