package com.velvatra.fs.impl.media;

import android.content.Context;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.utils.AppUtils;
import com.velvatra.android.ui.topclassify.ClassifyNode;
import com.velvatra.android.util.TypedMap;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.Logger;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystemException;

import app.ui.DirectoryExpander;
import app.ui.SimpleFileEntry;
import app.ui.FileCategory;
import app.ui.CleanPathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class AppFolderGrouper {
	/**
	 * Supplies the raw children that classify either returns directly or sorts into app groups.
	 */
	abstract public List<FileEntry2> listChildren(FileEntry2 parentEntry,
			FileFilter filter, TypedMap attributes);

	public List<FileEntry2> classify(FileEntry2 parentEntry,
			FileFilter filter, TypedMap attributes) {
		List<FileEntry2> retList = new ArrayList<FileEntry2>();
		
		if (parentEntry != null) {
			if (parentEntry instanceof ClassifyNode) {
				ClassifyNode cn = (ClassifyNode) parentEntry;

				final int type = cn.getType();
				Context ctx = FexApplication.getInstance();
				// The node's count value is used as a string resource id; the resulting text is
				// matched against the parent's absolute path below.
				String sCat = ctx.getString(cn.getCount());
				// Items whose exists check throws are dropped in the same way as items that no
				// longer exist.
				if (type == 20  && cn.getItems() != null) {
					for (FileEntry2 item : cn.getItems()) {
						try {
							if (item.exists())
								retList.add(item);
						} catch (FileSystemException e) {
							// An item whose existence can't be checked is dropped too.
						}
					}
					return retList;
				} else if (type == 2 
						|| ("".equals(sCat) == false && parentEntry.getAbsolutePath().contains(sCat))) {
					// do the logic for folder classify
					List<FileEntry2> subList = listChildren(parentEntry, filter, attributes);
					Map<FileCategory, List<String>> pathMap = getAssociatedPaths(); 
					for (FileCategory fc : pathMap.keySet()) {
						List<FileEntry2> filteredList =  new LinkedList<FileEntry2>();
						String rootPath = null;
						// A child that matches more than one of a category's paths is added once
						// for each matching path.
						for (String path : pathMap.get(fc)) {
							for (FileEntry2 e : subList) {
								if (PathUtils.matchesPath(path, e.getPath())) {
									filteredList.add(e);										
									// rootPath is the first path, in list order, that matched any
									// child; it becomes the node's title.
									if (rootPath ==null)
										rootPath = path;
								}
							}
						}
						if (filteredList.isEmpty() == false) {
							// The node path is the parent's string form, a separator and the app's
							// label taken from the package manager.
							String nodePath = parentEntry + File.separator + AppUtils.getAppLabel(
									FexApplication.getInstance().getPackageManager(), fc.appInfo);
							ClassifyNode node = new ClassifyNode(nodePath, 20);
							node.setItems(filteredList);
							if (rootPath != null)
								node.setTitle(rootPath);
							retList.add(node);
						}
					}

					return retList;
				}
			}
		}
		// Non-ClassifyNode parents, null parents and other node types are listed directly.
		return listChildren(parentEntry, filter, attributes);
	}

	/**
	 * Builds a new map on each call, holding the lock on this instance while it does. Only
	 * FileCategory entries are kept, each mapped to its paths after CleanPathUtils.removeNested;
	 * if an exception occurs, the partly filled map is returned.
	 */
	private Map<FileCategory, List<String>> getAssociatedPaths() {
		synchronized (this) {
			Map<FileCategory, List<String>> retMap = new HashMap<FileCategory, List<String>>();

			SimpleFileEntry dir = new SimpleFileEntry();
			dir.setPath("appfolder://"); //$NON-NLS-1$
			DirectoryExpander dirExpander = new DirectoryExpander();
			try {
				List<FileEntry2> listFiles = dirExpander.listFiles(dir, new FileFilter.AcceptAll(),
						null);
				if (listFiles != null) {
					for (FileEntry2 file : listFiles) {
						if (file instanceof FileCategory) {
							FileCategory fileCat = (FileCategory) file;
							Logger.e("getAssociatedPaths", "appname: " + fileCat.appInfo.packageName); //$NON-NLS-1$ //$NON-NLS-2$
							List<String> pathList = new ArrayList<String>();
							for (SimpleFileEntry path : fileCat.paths) {
								Logger.e("getAssociatedPaths", "----> " + path.getPath()); //$NON-NLS-1$ //$NON-NLS-2$
								pathList.add(path.getPath());
							}
							retMap.put(fileCat, CleanPathUtils.removeNested(pathList));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retMap;
		}
	}

}
