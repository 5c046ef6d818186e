/*
 * Reads a file through a RandomAccessFile opened once, in the constructor. When that open fails,
 * the error is printed and the field stays null. From then on read, seek and position throw "fail
 * to open file.", rethrown unchecked through sneakyThrow. length tolerates the failed open unless
 * the file is also empty. Streams for loading and saving are opened fresh on the File and do not
 * touch the random-access handle.
 */
package com.velvatra.android.pop.app.editor;

import android.os.Build;

import com.velvatra.android.pop.DeviceInfo;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomAccessSource extends DataSource {
	private File file = null;
	private RandomAccessFile randomAccessFile = null;

	public RandomAccessSource(File file, String mode) {
		this.file = file;
		if(mode == null) {
			if (file.exists() && !file.canWrite()
					|| DeviceInfo.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP
							&& PathUtils.isRestrictedPath(file.getAbsolutePath()))
				mode = "";
			else
				mode = "";
		} 
		try {
			// A FileNotFoundException here is only printed, leaving randomAccessFile null.
			randomAccessFile = new RandomAccessFile(file, mode);
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int read(byte[] buffer, int offset, int length) {
		try {
			if (randomAccessFile == null)
				throw new IOException("fail to open file.");
			// Passes RandomAccessFile's result through unchanged, so end of file gives -1.
			return randomAccessFile.read(buffer, offset, length);
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void seek(long offset) {
		try {
			if (randomAccessFile == null)
				throw new IOException("fail to open file.");
			randomAccessFile.seek(offset);
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public long position() {
		try {
			if (randomAccessFile == null)
				throw new IOException("fail to open file.");
			return randomAccessFile.getFilePointer();
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public long length() {
		try {
			long result = file.length();
			// A nonzero size is returned even when the file never opened; only a zero size with no
			// open file throws.
			if (result == 0L && randomAccessFile == null)
				throw new IOException("fail to open file.");
			return result;
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void close() {
		try {
			if (randomAccessFile == null)
				return;
			randomAccessFile.close();
		} catch(Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public InputStream openInputStream() {
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Null signals that the file could not be opened for reading.
		return null;
	}

	@Override
	public OutputStream openOutputStream() {
		try {
			return new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Null signals that the file could not be opened for writing.
		return null;
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	@Override
	public String getPath() {
		return this.file.getAbsolutePath();
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
