package com.velvatra.android.pop.app.editor;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bytes of a file the text editor reads and writes: read and seek by position, or whole
 * streams.
 */
public abstract class DataSource {

    public abstract int read(byte[] buffer, int offset, int length);

    public abstract void seek(long offset);

    public abstract long position();

    public abstract long length();

    public abstract void close();

    public abstract InputStream openInputStream();

    public abstract OutputStream openOutputStream();

    public abstract boolean exists();

    public abstract String getPath();
}
