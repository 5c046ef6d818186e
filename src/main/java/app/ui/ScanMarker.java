package app.ui;

import com.baidu.android.common.security.MD5Util;
import com.velvatra.android.cleaner.scandisk.ScanTask;

public abstract class ScanMarker implements ScanTask {
	// length of the marker prefix followed by an MD5 string
	public static final int MARKER_LENGTH = (".ESFESCAN_" + MD5Util.toMd5(" ".getBytes(), true)).length();
}
