/*
 * Represents an entry reached through the SMB2 library, built either from a SmbFileInfo listing
 * result or from just a path and a directory flag. Attribute bits are converted to an EnumSet to
 * choose the directory or file type. For directories, a trailing slash is removed and the trimmed
 * path is passed to setPath. exists opens the share named by url and checks relativePath as a
 * directory or file, according to the stored type. The readable and writable flags start true and
 * nothing here changes them.
 */
package app.ui;

import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.BaseFile;
import com.velvatra.fs.FileSystemException;
import com.hierynomus.msfscc.FileAttributes;

import java.util.EnumSet;

import es.SmbFileSystem;

//support smb2
public class Smb2File extends BaseFile {

	protected boolean writable=true;
	protected boolean readable=true;

	public Smb2File(SmbFileInfo fileInfo, String path) {
		super(path);
		String filePath=path;
		try {
			EnumSet<FileAttributes> set = EnumFlags.AttributeSets.toEnumSet(fileInfo.getAttributes(), FileAttributes.class);
			// For example, a directory path "/share/docs/" becomes "/share/docs"; file paths are
			// left as they are.
			if(set.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY) && filePath.endsWith("/"))
				filePath=filePath.substring(0,filePath.length()-1);

			this.size=fileInfo.getSize();
			if(set.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY))
				this.type= AccessLevel.DIRECTORY;
			else
				this.type= AccessLevel.FILE;
		} catch (Exception e) {
			e.printStackTrace();
		}

		setPath(filePath);//注意在设置完成path
	}

	/**
	 * Sets only the type, so size and the other fields keep BaseFile's defaults.
	 */
	public Smb2File(String path, boolean isDir) {
		super(path);

		if(isDir)
			this.type= AccessLevel.DIRECTORY;
		else
			this.type= AccessLevel.FILE;
	}

	@Override
	public void setPath(String path) {
		final boolean oldNull = parent==null;
		super.setPath(path);

		//If it's not the first time init
		if ((!oldNull) && getRoot().isShare()){
			if(!relativePath.endsWith("/"))
				relativePath+="/";

			if(!url.endsWith("/"))
				url+="/";
		}
	}

	@Override
	public boolean exists() throws FileSystemException {
		try {
			SmbShare share= SmbFileSystem.openShare(url);
			// The check follows the stored type, so an entry typed as a directory reports false if
			// its path now holds a file.
			if(type == AccessLevel.DIRECTORY)
				return share.isDirectory(relativePath);
			else
				return share.isFile(relativePath);
		}
		catch(Exception e){
			throw new FileSystemException(e);
		}
	}

	@Override
	protected boolean isWritable() {
		return canWrite();
	}
	@Override
	protected boolean canRead() {
		return readable;
	}

	@Override
	protected boolean canWrite() {
		return writable;
	}
}
