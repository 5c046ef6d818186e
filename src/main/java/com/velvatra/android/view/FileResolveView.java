/*
 * A tab view that always runs in mode 7 and can turn its current file into a folder entry, browse
 * to it and return it. resolveFile returns null when there is no current file or its path is
 * unresolvable.
 */
package com.velvatra.android.view;

import android.app.Activity;

import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;

import com.velvatra.fs.FileEntry2;

import app.ui.BrowserConfig;
import app.ui.LocalFileEntry;

import java.io.File;

public class FileResolveView extends ActivityTabs {


	public FileResolveView(Activity activity, BrowserConfig config,
			FileViewCallback manager) {
		super(activity, config, manager);
	}


	@Override
	protected void showFiles(FileEntry2 dir, TypedMap info) {

		super.showFiles(dir, info);
	}
	
	@Override
	public void setMode(int mode) {
		// always forces mode 7, whatever is requested
		super.setMode(7);
	}

	@Override
	public FileEntry2 resolveFile() {
		if (currentFile != null && PathUtils.isUnresolvable(currentFile.getPath())){
			return null;// 此处不处理
		}
		// Both values come from PathUtils.extractPath, the first from the stored path and the
		// second from the absolute path. If either is null, resolveFile returns null.
		String parent = currentFile == null ? null : PathUtils.extractPath(currentFile.getPath());
		if (parent == null)
			return null;
		String name = currentFile == null ? null : PathUtils.extractPath(currentFile.getAbsolutePath());
		if (name == null)
			return null;

		FileEntry2 folder = null;

		// A root name maps to the first root entry. Any other name gets a new local entry on the
		// parent directory, carrying that name.
		if (PathUtils.isRootPath(name)) {
			folder = rootList.get(0);
		} else {
			folder = new LocalFileEntry(new File(parent));
			((LocalFileEntry) folder).setName(name);
		}

		browseTo(folder);
		return folder;
	}
}
