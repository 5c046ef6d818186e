/*
 * Walks a file tree depth first, counting each directory reached (the root included), each file,
 * and the files' total bytes; a folder holding two files gives 1 directory and 2 files. Totals add
 * up across calls and are never reset.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.impl.local.LocalFileUtils;
import com.velvatra.io.archive.rar.RarArchiveEntryFile;
import com.velvatra.io.model.ArchiveEntryFile;

import java.io.File;

public class FileCounter {
	long totalSize = 0;
	int fileCount = 0;
	int dirCount = 0;
	
	private CancelToken cancelToken;

	public FileCounter(CancelToken cancelToken) {
		this.cancelToken = cancelToken;
	}

	public FileCounter() {

	}

	public void countFiles(File file) {
		// Checked on every call, so cancelling stops the walk and leaves partial totals.
		if (cancelToken != null && cancelToken.isCancelled()) {
			return;
		}
		if (file instanceof ArchiveEntryFile) {
			if (file.isDirectory()) {
				this.dirCount++;
				File[] files = file.listFiles();
				for (File f : files) {
					countFiles(f);
				}
			} else {
				// A RAR entry that reports itself as a file but whose archive entry is a directory
				// is skipped entirely.
				if(file instanceof RarArchiveEntryFile) {
					if(((RarArchiveEntryFile) file).getArchiveEntry().isDirectory()) {
						return;
					}
				}
				fileCount++;
				totalSize += file.length();
			}
		} else { // local file
			if (LocalFileUtils.isDirectory(file.getPath())) {
				this.dirCount++;
				for (FileEntry2 fe : LocalFileUtils.listFiles(
						file.getPath(), FileFilter.ALL)) {
					countFiles(new File(fe.getPath()));
				}
			} else {				
				fileCount++;
				long fileSize = LocalFileUtils.getPathSize(file.getPath());
				// A size of -1 from the local lookup falls back to File.length.
				if(-1 == fileSize) {
					totalSize += file.length();
				} else {
					totalSize += fileSize;
				}
			}
		}
	}

	public long getTotalSize() {
		return totalSize;
	}

	public int getFileCount() {
		return fileCount;
	}

	public int getDirCount() {
		return dirCount;
	}
}
