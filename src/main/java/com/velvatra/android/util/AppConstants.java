package com.velvatra.android.util;

import java.nio.charset.Charset;

/**
 * The text encodings the editor and the archive browser offer. The first entry is "Auto": detect
 * the encoding from the file.
 */
public class AppConstants {
    public static final String[] ENCODINGS = {"Auto", "UTF-8", "UTF-16", "GBK", "GB2312", "Big5", "Shift_JIS",
            "EUC-JP", "EUC-KR", "ISO-8859-1", "windows-1251", "windows-1252"};
    public static final String[] encodings = ENCODINGS;

    /** The system's default encoding. */
    public static String getDefaultEncoding() {
        return Charset.defaultCharset().name();
    }
}
