/*
 * Static helpers that run file operations on SMB shares through jcifs, taking paths that may carry
 * user, password and domain before an '@'. Most methods first pass the path through
 * insertCredentials, build an SmbFile from the result, and wrap jcifs and URL errors in
 * FileSystemException. Entries and error messages are built from the caller's path or its
 * credential-free form, not the encoded one. Listing and offset reads consult the current Task,
 * either to stop when it pauses or to record an error code.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.FileAttributes2;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileExistException;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystemException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.LinkedList;
import java.util.List;

import jcifs.Config;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.SmbRandomAccessFile;

public class SmbFileUtils {
	static {
		// Runs once when the class loads, so the jcifs smb URL handler is registered before any
		// method here constructs an SmbFile.
		Config.registerSmbURLHandler();
	}
	/**
	 * Paths without '@' come back unchanged; otherwise username, password and domain are read from
	 * the raw path, stripped off, encoded, and re-inserted at the index PathUtils reports.
	 */
	public static String insertCredentials(String path) {

		// 无凭据信息
		if (path.indexOf("@") == -1) {
			return path;
		}

		String username = PathUtils.getUsername(path);
		String password = PathUtils.getPassword(path);
		String domain = PathUtils.getDomain(path);
		String pathUri = PathUtils.removeCredentials(path);

		StringBuffer new_path = new StringBuffer(pathUri);
		// If StringUtils.isEmpty reports the username empty, the stripped path is returned with no
		// credentials at all, even when a password or domain was present.
		if (!StringUtils.isEmpty(username)) {
			// A null domain drops the "domain;" prefix and a null password drops the ":password"
			// part, so user "bob" with neither inserts just "bob@".
			if (domain == null) {
				new_path.insert(
						PathUtils.getCredentialsInsertIndex(pathUri),
						PathUtils.encodeCredential(username)
								+ (password == null ? "" : ":"
										+ PathUtils.encodeCredential(password)) + "@");
			} else {

				new_path.insert(
						PathUtils.getCredentialsInsertIndex(pathUri),
						PathUtils.encodeCredential(domain)
								+ ";"
								+ PathUtils.encodeCredential(username)
								+ (password == null ? "" : ":"
										+ PathUtils.encodeCredential(password)) + "@");
			}
		}
		return new_path.toString();

	}

	/**
	 * Returns null when the path is missing or not a directory, and wraps every Throwable, not
	 * only jcifs errors, in FileSystemException.
	 */
	public static List<FileEntry2> listFiltered(String path, FileFilter filter) throws FileSystemException {
		List<FileEntry2> files = new LinkedList<FileEntry2>();

		try {
			String new_path = insertCredentials(path);
			SmbFile smbFile = new SmbFile(new_path);
			if (smbFile.exists() && smbFile.isDirectory()) {
				Task task = Task.currentTask();
				SmbFile[] list = smbFile.listFiles();
				if (list != null) {
					for (SmbFile tmp : list) {
						// Checked before each child; when waitIfPaused returns true, the partly
						// built list is dropped and null is returned.
						if (task != null && task.waitIfPaused()) {
							return null;
						}

						if (tmp != null) {
							// The child path is the caller's path plus the jcifs name, so it keeps
							// the caller's credential form rather than the encoded one.
							FileEntry2 f = new JcifsFile(tmp, path
									+ tmp.getName());
							if (filter.accept(f)) {
								files.add(f);
							}
						}
					}
				}
				return files;
			}
		} catch (SmbException e) {
			throw new FileSystemException(e);
		} catch (Throwable localThrowable) {
			throw new FileSystemException(localThrowable);
		}
		return null;

	}

	/**
	 * 创建文件和创建目录
	 * 
	 * @param path
	 *            创建的路径
	 * @param isDirectory
	 *            true创建目录，false创建文件
	 */
	public static boolean createEntry(String path, boolean isDirectory) throws FileSystemException {
		boolean result;
		// Returns false whenever something already exists at the path, whether it is a file or a
		// directory, regardless of which kind was requested.
		try {
			String new_path = insertCredentials(path);
			SmbFile sbf = new SmbFile(new_path);
			if (isDirectory) {
				if (!sbf.exists()) {
					sbf.mkdir();
					result = true;
				} else {
					result = false;

				}
			} else {
				if (!sbf.exists()) {
					sbf.createNewFile();
					result = true;
				} else {
					result = false;
				}
			}
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}

		return result;
	}

	/**
	 * 判断文件或者目录是否存在
	 * 
	 * @param path
	 *            判断的路径
	 * @return true存在，false不存在
	 */
	public static boolean exists(String path) throws FileSystemException {
		// A missing path gives false; only URL or jcifs failures raise.
		try {
			String newPath = insertCredentials(path);
			SmbFile sbf = new SmbFile(newPath);
			return sbf.exists();
		} catch (SmbException e) {
			throw new FileSystemException(e);
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		}
	}

	/**
	 * 删除文件或者目录
	 * 
	 * @param path
	 *            删除的路径
	 * @return true删除，false不存在
	 */
	public static boolean deleteFile(Context context, String path) throws FileSystemException {
		// Returns false only for a missing path; an error during the delete itself surfaces as
		// FileSystemException, not false.
		try {
			String newPath = insertCredentials(path);
			SmbFile sbf = new SmbFile(newPath);
			if (!sbf.exists()) {
				return false;
			}
			sbf.delete();
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}
		return true;

	}

	public static boolean renameFile(String old_path, String new_path) throws FileSystemException, FileExistException {
		// Missing source and existing target both fail before any rename, and their messages use
		// removeCredentials so credentials stay out of the exception text.
		try {
			String newOldPath = insertCredentials(old_path);

			SmbFile smbFile = new SmbFile(newOldPath);
			if (!smbFile.exists()) {
				throw new FileSystemException(new FileNotFoundException(
						PathUtils.removeCredentials(old_path)));
			}

			String newNewPath = insertCredentials(new_path);
			SmbFile newSmbFile = new SmbFile(newNewPath);
			if (newSmbFile.exists()) {
				throw new FileExistException(PathUtils.removeCredentials(new_path));

			}
			smbFile.renameTo(newSmbFile);

		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}

		// True whenever no exception was thrown, since renameTo's failures arrive as SmbException.
		return true;

	}

	public static boolean createDirectories(String path) throws FileSystemException {
		// Both branches return true, so the result only separates success from an exception.
		try {
			String new_path = insertCredentials(path);
			SmbFile smbFile = new SmbFile(new_path);
			if (!smbFile.exists()) {
				smbFile.mkdirs();
				return true;
			} else
				return true;
		} catch (SmbException e) {
			throw new FileSystemException(e);
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		}
	}

	public static long getFileLength(String path) throws FileSystemException {
		try {
			String new_path = insertCredentials(path);

			SmbFile smbFile = new SmbFile(new_path);
			// This FileNotFoundException is caught just below and rewrapped as
			// FileSystemException; an existing directory falls through to 0.
			if (!smbFile.exists()) {
				throw new FileNotFoundException(PathUtils.removeCredentials(path));
			} else {
				if (smbFile.isFile()) {
					return smbFile.length();
				}
			}
		} catch (SmbException e) {
			throw new FileSystemException(e);
		} catch (FileNotFoundException e) {
			throw new FileSystemException(e);
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		}
		return 0L;

	}

	/**
	 * 判断远程是否是目录
	 * 
	 * @return 是目录返回true
	 */
	public static boolean isDirectory(String path) throws FileSystemException {
		// A missing path yields false rather than an exception.
		try {
			String new_path = insertCredentials(path);

			SmbFile smbFile = new SmbFile(new_path);
			if (smbFile.exists()) {
				return smbFile.isDirectory();
			}
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}
		return false;

	}

	/**
	 * 移动文件或者目录到目录中
	 * 
	 * @param old_path
	 *            需要移动的路径
	 * @param new_path
	 *            移动到的那个目录
	 * @return true移动成功，false失败
	 */
	public static boolean moveInto(String old_path, String new_path) throws FileSystemException {
		// Ends up as the SmbFile renamed onto the target: the source itself, or a temporary
		// sibling when the target already exists.
		Object newPath;
		try {
			String newOldPath = insertCredentials(old_path);

			SmbFile oldSbf = new SmbFile(newOldPath);
			if (!oldSbf.exists()) {
				return false;
			}

			String newPath_uri = insertCredentials(new_path.charAt(new_path.length() - 1) == '/'
					? new_path : new_path + "/");
			SmbFile newAFile = new SmbFile(newPath_uri);
			// An existing target is replaced: the source moves to a temporary sibling, the old
			// target is deleted, then the sibling is renamed onto the target name.
			if (newAFile.exists()) {
				String dparent = PathUtils.getParentPath(new_path);
				String dname = PathUtils.getName(new_path);
				// The suffix is the millisecond clock cast to int, which keeps only its low 32
				// bits and can be negative.
				String newChildPath = dparent + "/" + dname
						+ (int) System.currentTimeMillis() + "/";
				newPath = new SmbFile(insertCredentials(newChildPath));

				oldSbf.renameTo((SmbFile) newPath);
				newAFile.delete();
			} else {
				newPath = oldSbf;
			}

			((SmbFile) newPath).renameTo(newAFile);

			return true;
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}

	}

	/**
	 * Returns null for a missing path. Directories get their type plus counts of immediate
	 * children from one listing, and files get typeName "File" and their size.
	 */
	public static FileAttributes2 getFileAttributes(String path) throws FileSystemException {

		try {
			String newPath = insertCredentials(path);
			SmbFile sbf = new SmbFile(newPath);
			if (!sbf.exists())
				return null;

			// Attributes carry the caller's path, not the credential-encoded one.
			FileAttributes2 attr = new FileAttributes2(path);
			attr.isDirectory = sbf.isDirectory();

			if (attr.isDirectory) {
				attr.setType(sbf.getType());
				SmbFile[] files = sbf.listFiles();

				if (files != null) {
					for (SmbFile file : files) {
						if (file.isDirectory()) {
							++attr.folderCount;
						} else {
							++attr.fileCount;
						}
					}
				}
			} else {
				attr.typeName = "File";
				attr.size = sbf.length();
			}
			attr.lastModified = sbf.lastModified();
			attr.createTime = sbf.createTime();
			attr.canRead = sbf.canRead();
			attr.canWrite = sbf.canWrite();
			attr.isHidden = sbf.isHidden();
			return attr;
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		} catch (NullPointerException e) {
			throw new FileSystemException(e);
		}

	}

	/**
	 * Swallows every exception and returns null, including failures of the offset-zero delegate to
	 * openInputStream.
	 */
	public static InputStream openInputStreamAt(String path, long startAt) {
		InputStream inputStream = null;
		try {
			if (startAt == 0L) {
				return openInputStream(path);
			} else {
				String newPath = insertCredentials(path);
				SmbFile sFile = new SmbFile(newPath);

				Task task = Task.currentTask();
				if (!sFile.exists()) {
					// Result codes 2 (missing file) and 10 (offset past end) are recorded only
					// when a current task exists; null is returned either way.
					if (task != null) {
						task.setResult(2,
								new TaskResult.ErrorInfo(path, null));
					}
					return null;
				}

				// An offset equal to the length is accepted, giving a stream positioned at end of
				// file.
				if (startAt > sFile.length()) {
					if (task != null) {
						task.setResult(10,
								new TaskResult.ErrorInfo("offset > filesize",
										null));
					}
					return null;
				}

				SmbRandomAccessFile smbFile = new SmbRandomAccessFile(sFile,
						"r");

				if (startAt != 0L)
					smbFile.seek(startAt);

				// The wrapper receives the already seeked file and the file's total length, not
				// the remaining byte count.
				inputStream = new SmbRandomAccessInputStream(
						smbFile, sFile.length());
				return inputStream;
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static InputStream openInputStream(String path) throws FileSystemException {
		try {
			String newPath = insertCredentials(path);
			SmbFileInputStream inputStream = new SmbFileInputStream(newPath);
			return inputStream;
		} catch (Exception e) {
			// Only the message is kept, so the original exception type and stack are not attached
			// to the thrown error.
			throw new FileSystemException(e.getMessage());
		}
	}

	/**
	 * Offset zero delegates to openOutputStream; any other offset opens
	 * SmbRandomAccessOutputStream at startAt without first checking that the file exists.
	 */
	public static OutputStream openOutputStreamAt(String path, long startAt) throws FileSystemException {
		OutputStream outputStream = null;
		if (startAt == 0L) {
			return openOutputStream(path);
		}
		try {
			String newPath = insertCredentials(path);
			SmbFile sFile = new SmbFile(newPath);
			SmbRandomAccessOutputStream smbos = new SmbRandomAccessOutputStream(
					sFile, startAt);
			outputStream = smbos;
			return outputStream;
		} catch (Exception e) {
			throw new FileSystemException(e);
		}
	}

	public static OutputStream openOutputStream(String path) throws FileSystemException {
		OutputStream outputStream = null;
		try {
			String newPath = insertCredentials(path);
			SmbFileOutputStream smbos = new SmbFileOutputStream(newPath);
			outputStream = smbos;
			return outputStream;
		} catch (Exception e) {
			throw new FileSystemException(e.getMessage());
		}
	}

	/**
	 * Never throws: a malformed URL is printed and null returned, and the entry keeps the caller's
	 * path.
	 */
	public static FileEntry2 getFileEntry(String path) {
		FileEntry2 f = null;
		try {
			String newPath = insertCredentials(path);
			SmbFile smb = new SmbFile(newPath);
			f = new JcifsFile(smb, path);

		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return f;
	}

	/**
	 * Copies the source entry's last-modified time onto the remote entry named by path.
	 */
	public static void setModifiedTime(String path, FileEntry2 source) throws FileSystemException {

		try {
			String newPath = insertCredentials(path);
			SmbFile smb = new SmbFile(newPath);
			smb.setLastModified((source).getLastModified());
			return;
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}

	}

}
