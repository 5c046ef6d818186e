/*
 * Reads and writes a local file through an opaque handle from LocalFileUtils, addressed by its
 * absolute path. read, seek and position open the handle lazily on first use and share it, so the
 * position set by seek carries into the next read. close drops the handle, and a later read
 * reopens it. Streams, length and existence go through the path, separate from the handle.
 */
package com.velvatra.android.pop.app.editor;

import com.velvatra.fs.FileAttributes;
import com.velvatra.fs.impl.local.LocalFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalFsSource extends DataSource {
	private File file = null;
	private String path = null;
	private Object handle = null;

	public LocalFsSource(File file) {
		this.file = file;
		this.path = file.getAbsolutePath();
	}

	@Override
	public int read(byte[] buffer, int offset, int length) {
		try {
			if (handle == null) {
				handle = LocalFileUtils.openHandle(path);
				// An open call that yields null becomes an IOException, rethrown unchecked by
				// sneakyThrow.
				if (handle == null)
					throw new IOException("fail to open file.");
			}
			int readbytes = LocalFileUtils.read(handle, buffer,
					offset, length);
			// A zero or negative byte count is reported as -1, the end-of-data signal.
			return (readbytes <= 0) ? -1 : readbytes;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public void seek(long offset) {
		try {
			if (handle == null) {
				handle = LocalFileUtils.openHandle(path);
				if (handle == null)
					throw new IOException("fail to open file.");
			}
			LocalFileUtils.seek(handle, offset, 0);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public long position() {
		try {
			if (handle == null) {
				handle = LocalFileUtils.openHandle(path);
				if (handle == null)
					throw new IOException("fail to open file.");
			}
			// Gets the current offset by seeking by zero in mode 1 and returning the seek result.
			return LocalFileUtils.seek(handle, 0L, 1);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public long length() {
		FileAttributes fa = LocalFileUtils.getFileInfo(path);
		if (fa != null)
			return fa.size;
		// Returns -1 when no file info could be read.
		return -1;
	}

	@Override
	public void close() {
		if (this.handle != null) {
			LocalFileUtils.close(this.handle);
			// Cleared so that the next read, seek or position reopens the file.
			this.handle = null;
		}
	}

	@Override
	public InputStream openInputStream() {
		return LocalFileUtils.openInputStream(path);
	}

	@Override
	public OutputStream openOutputStream() {
		return LocalFileUtils.openOutputStream(path);
	}

	@Override
	public boolean exists() {
		FileAttributes fa = LocalFileUtils.getFileInfo(path);
		// A file counts as present only when info exists with a positive modification time.
		return fa != null && fa.lastModified > 0;
	}

	@Override
	public String getPath() {
		return path;
	}

	// Rethrows any throwable, checked ones included, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
