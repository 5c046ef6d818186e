/*
 * Represents a remote file through the NetFileInfo it was built from, which supplies the path,
 * name, size, modification time and directory flag. Only exists() queries the remote side, through
 * CloudLinkUtils. Space figures are reported as 0, and reading is always allowed.
 */
package app.ui;

import com.velvatra.android.pop.netfs.NetFileInfo;
import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.BaseFile;
import com.velvatra.fs.FileSystemException;

public class NetFileEntry extends BaseFile {
	private NetFileInfo info = null;

	public NetFileEntry(NetFileInfo info) {
		super(info.path);
		this.info = info;
		setName(info.name);
	}

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	public void setExtension(String ext) {
		this.extension = ext;
	}

	@Override
	protected AccessLevel computeFileType() {
		if (info.isDirectory) {
			return AccessLevel.FOLDER;
		} else {
			return AccessLevel.FILE;
		}
	}
	
	@Override
	protected boolean canRead() {
		return true;
	}

	@Override
	public boolean exists() {
		// FileSystemException is thrown on without being declared
		try {
			try {
				// Wrapping any lookup failure in FileSystemException gives callers a single
				// exception type to handle.
				return CloudLinkUtils.pathExists(info.path);
			}
			catch(Exception ex){
				throw new FileSystemException(ex);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
		
	}

	@Override
	public long getUsedSpace() {
		return 0;
	}

	@Override
	public long getFreeSpace() {
		return 0;
	}

	@Override
	public long getSize() {
		return info.size;
	}

	@Override
	public long getLastModified() {
		return info.lastModifiedTime;
	}

	@Override
	public AccessLevel getFileType() {
		// The type is computed once from info.isDirectory and cached in fileType.
		if (this.fileType == AccessLevel.UNSET) {
			this.fileType = computeFileType();
		}
		return this.fileType;
	}

	@Override
	protected boolean isListable() {
		return isDirectoryListable();
	}

	@Override
	protected boolean isDirectoryListable() {
		// Files are always listable; folders only for folder types 0 and 64
		return (!info.isDirectory) || (info.folder_type == 0) || (info.folder_type == 64);
	}

	/**
	 * The cast to a type variable is erased, so the throwable leaves unchanged. The return type
	 * only lets callers write throw rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable exception) throws T {
		throw (T) exception;
	}
}
