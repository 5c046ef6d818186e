package app.ui;

import android.content.Context;
import android.net.Uri;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.TaskHandler;
import com.velvatra.android.pop.utils.DialogUtils2;
import com.velvatra.android.pop.utils.PathTypes;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists one folder in a single pass, so hasMore is always false.
 */
public class FileItemList implements FileItemSource {
	private List<FileItem3> items = new LinkedList<FileItem3>();
	private FileSystem fileSystem = null;
	private TaskHandler listener = null;

	/**
	 * Constructor of <code>FileItemList</code>.
	 * 
	 * @param oldPath
	 *            The folder whose files are listed.
	 * 
	 * @param listener
	 *            The handler passed to delete tasks.
	 */
	public FileItemList(FileSystem fileSystem, String oldPath, String folderPath, FileFilter fileFilter, Navigator comparator, TaskHandler listener) {
		this.fileSystem = fileSystem;
		this.listener = listener;

		loadFiles(oldPath, folderPath, fileFilter, comparator);
	}

	/**
	 * Load the files of a folder.
	 * 
	 * @param mustPath
	 *            The folder whose files are listed.
	 */
	private void loadFiles(String mustPath, String path, FileFilter cusFilter, Navigator navigator) {
		// Any failure while listing leaves files null, and the list then stays empty.
		List<FileEntry2> files = null;
		try {
			String oldPath = PathUtils.normalizePath(mustPath);
			// Both paths get a trailing slash, for example "/sdcard" becomes "/sdcard/".
			if (!oldPath.endsWith("/")) {
				oldPath += "/";
			}

			String thePath = PathUtils.normalizePath(path);
			if (!thePath.endsWith("/")) {
				thePath += "/";
			}

			if (null == cusFilter) {
				// The boolean is true only for paths that are neither remote nor virtual.
				files = FileSystem.getInstance((Context) null).listFiles(oldPath, !PathUtils.isRemotePath(oldPath) && !PathUtils.isVirtualPath(oldPath));
			} else {
				files = FileSystem.getInstance((Context)null).listFilteredFiles(
						new CustomNameFile(oldPath, thePath, AccessLevel.DEFAULT, null), !PathUtils.isRemotePath(oldPath) && !PathUtils.isVirtualPath(oldPath), cusFilter);
			}
		} catch (Exception e) {
		}

		if (files == null)
			return;

		// If sorting throws, the entries are kept in the order they were listed.
		try {
			Collections.sort(files, navigator);
		} catch (Exception e) {
		}

		for (int i = 0; i < files.size(); i++) {
			FileEntry2 f = files.get(i);
			if (f == null) {
				continue;
			}

			AccessLevel accessLevel = f.getAccessLevel();
			// Entries with a restricted access level are never listed.
			if (accessLevel != null && accessLevel.isRestricted()) {
				continue;
			}

			String filePath = f.getPath();

			// An entry is kept if MimeTypeUtils allows it or if its path matches mustPath.
			if (!(MimeTypeUtils.shouldShow(f) || PathUtils.matchesPath(filePath, mustPath))) {
				continue;
			}

			FileEntry4 entry = new FileEntry4(this, this.fileSystem, f);
            entry.setTypeIcon(DialogUtils2.getTypeIcon(filePath));
            // This lock is shared with getItem, removeItem and findItem.
            synchronized (items) {
				items.add(entry);
			}
		}
	}

	/**
	 * Get the number of files.
	 * 
	 * @return The number of files.
	 */
	@Override
	public int size() {
		return items.size();
	}

	/**
	 * Returns the index in this <code>FileItemSource</code> of the specified
	 * item, or -1 if this <code>FileItemSource</code> does not contain the item
	 * .
	 * 
	 * @param item
	 *            File item.
	 * @return The index in this <code>FileItemSource</code> of the specified
	 *         item, or -1 if this <code>FileItemSource</code> does not contain
	 *         the item.
	 */
	@Override
	public int indexOf(FileItem3 item) {
		return items.indexOf(item);
	}

	/**
	 * Get specified file item's information.
	 * 
	 * @param index
	 *            File item's index.
	 * @return If exists corresponding file item's information, return the item ,
	 *         otherwise return null.
	 */
	@Override
	public FileItem3 getItem(int index) {
		synchronized (items) {
			if (index >= 0 && index < items.size()) {
				return items.get(index);
			}
			return null;
		}
	}

	/**
	 * Remove file from the item list.
	 * 
	 * @param item
	 *            The file item.
	 * @return Whether remove operation is successful.
	 */
	public boolean removeItem(FileItem3 item) {
		// item must be a FileEntry4. Without a cached file, the entry is looked up again by path.
		final FileEntry4 feEntry = (FileEntry4) item;
		List<FileEntry2> files = new ArrayList<FileEntry2>(1);
		if (feEntry.getFile() != null) {
			files.add(feEntry.getFile());
		} else {
			FileEntry2 file = fileSystem.getFileEntry(feEntry.getPath());
			files.add(file);
		}

		// The recycle bin is used only when it is enabled and the path is local.
		DeleteTask task = new DeleteTask(fileSystem, files, false, AppSettings.getInstance().isRecycleBinEnabled()
				&& PathTypes.getType(item.getPath()) == PathTypes.LOCAL);
		if (listener != null) {
			task.setDecisionListener(listener);
		}
		task.startTask(false);
		
		// The item leaves the list only when the task result is 4. Any other result leaves the
		// list unchanged.
		if (task.getResult().status == 4) {
			synchronized (items) {
				items.remove(item);
			}
			return true;
		}
		return false;
	}

	/**
	 * Remove file from the item list.
	 * 
	 * @param index
	 *            The file index.
	 * @return Whether remove operation is successful.
	 */
	@Override
	public boolean removeItemAt(int index) {
		FileItem3 item = getItem(index);
		return removeItem(item);
	}

	/**
	 * Find file item in item sources.
	 * 
	 * @param data
	 *            Target file data.
	 * @return File item found.
	 */
	@Override
	public FileItem3 findItem(Uri data) {
        boolean isSearchUri = false;
        String path  = data.getPath();

        // tempPath may change on each pass of the loop below, depending on the scheme and the
        // item.
        String tempPath = path;
        if ("search".equals(data.getScheme())) {
            isSearchUri = true;
            tempPath =  data.toString();
        }

		synchronized (items) {
			for (FileItem3 item : items) {
				String aa = item.getPath();
				if ("file".equals(data.getScheme()) && !aa.startsWith("file://")) {
					tempPath = data.getPath();
				} else if (isSearchUri) {
					// For search URIs, items with a file are compared by absolute path against the
					// full URI string.
					FileEntry4 tempItem = (FileEntry4) item;
					if (tempItem.getFile() != null) {
						aa = tempItem.getFile().getAbsolutePath();
					}
				} else {
					tempPath = data.toString();
				}

				if (PathUtils.matchesPath(aa, tempPath)) {
					return item;
				}
			}
			// Returns null when no item matches.
			return null;
		}
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public boolean hasMore() {
		return false;
	}
}
