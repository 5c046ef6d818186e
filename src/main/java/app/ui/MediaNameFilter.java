/*
 * Accepts a file only when it is non-null, its name is non-null and does not start with a dot, and
 * MimeTypeUtils classes that name as media.
 */
package app.ui;

import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

public class MediaNameFilter implements FileFilter {

	public MediaNameFilter() {

	}

	@Override
	public boolean accept(FileEntry2 file) {
		if (file == null)
			return false;

		String name = file.getName();
		if (name == null)
			return false;
		if (name.startsWith(".")) {
			return false;
		} else if (MimeTypeUtils.isMediaFile(name)) {
			return true;
		}
		return false;
	}

}
