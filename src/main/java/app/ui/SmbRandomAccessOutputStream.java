/*
 * An OutputStream that writes an SMB1 file through a read-write random access handle, starting at
 * a given offset; every write goes straight to the handle, and close closes it.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbRandomAccessFile;

/** Writes an SMB1 file from an offset on, keeping the bytes before it. */
class SmbRandomAccessOutputStream extends OutputStream {

    private final SmbRandomAccessFile file;

    SmbRandomAccessOutputStream(SmbFile smbFile, long offset) throws IOException {
        file = new SmbRandomAccessFile(smbFile, "rw");
        // Seeking before any write puts the output at offset and leaves the earlier bytes
        // untouched.
        file.seek(offset);
    }

    @Override
    public void write(int b) throws IOException {
        file.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        file.write(b, off, len);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
