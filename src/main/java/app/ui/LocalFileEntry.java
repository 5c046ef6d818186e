package app.ui;

import com.velvatra.android.view.SendHomeFragment.SelectionListener;

import java.io.File;

/**
 * Adds per-item display and selection fields to the library's local file entry. The constructor
 * sets none of them.
 */
public class LocalFileEntry extends com.velvatra.fs.impl.local.LocalFileEntry {
	public int type2;
	public SelectionListener icon;
	public int iconRes;
	public long lastModified2;
	public boolean isHidden;
	public boolean isSelected;
	public String mimeType;

	public LocalFileEntry(File file) {
		super(file);
	}

}
