/*
 * Wraps a jcifs SmbFile as a BaseFile, copying its size, read and write flags, modification time
 * and file or directory type once, at construction. If an SmbException occurs partway through, it
 * is printed and the remaining fields keep their defaults, so readable and writable stay true.
 * setPath appends trailing slashes for share roots after the first initialization, and exists asks
 * the server anew on each call.
 */
package app.ui;

import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.BaseFile;
import com.velvatra.fs.FileSystemException;

import java.net.MalformedURLException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

class JcifsFile extends BaseFile {

	protected boolean writable=true;
	protected boolean readable=true;

	public JcifsFile(SmbFile smbFile, String path) {
		super(path);
		
		String filePath=smbFile.getName();
		try {
			if(smbFile.isDirectory() && filePath.endsWith("/"))
				filePath=filePath.substring(0,filePath.length()-1);

			this.size=smbFile.length();
			
			this.writable=smbFile.canWrite();
			this.readable=smbFile.canRead();
			this.lastModified=smbFile.getLastModified();
			if(smbFile.isDirectory())
				this.type= AccessLevel.DIRECTORY;
			else
				this.type= AccessLevel.FILE;
		} catch (SmbException e) {
			e.printStackTrace();
		}
				
		// The path stays the full address the caller gave; the share's own name, without a
		// folder's trailing slash, is the entry's name.
		setName(filePath);
			
	}

	@Override
	public void setPath(String path) {
		// A parent that is null before the call counts as first initialization, and then no slash
		// is added. After that, a share root keeps a trailing slash on both relativePath and url.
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
            // Builds a fresh SmbFile from getPath on each call, so the answer reflects the server
            // now, not the construction-time snapshot. Both jcifs exceptions become
            // FileSystemException.
            return new SmbFile(getPath()).exists();
        } catch (SmbException e) {
            throw new FileSystemException(e);
        } catch (MalformedURLException e) {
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
