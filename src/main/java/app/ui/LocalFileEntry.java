/*
 * Adds public transfer, selection and folder fields to the parent local file entry; the
 * constructor only hands the file to the parent.
 */
package app.ui;

import com.velvatra.android.view.SendHomeFragment.SelectionListener;

import java.io.File;

public class LocalFileEntry extends com.velvatra.fs.impl.local.LocalFileEntry {
	public int transferFlag;
	public SelectionListener selectionListener;
	public int childCount;
	public long transferTime;
	public boolean isFolder;
	public boolean isSelected;
	public String transferName;

	public LocalFileEntry(File file) {
		super(file);
	}

}
