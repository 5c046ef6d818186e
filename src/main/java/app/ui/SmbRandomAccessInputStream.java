/*
 * An InputStream over an SMB1 random access file, starting at the file's current pointer and
 * stopping at a given length.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

import jcifs.smb.SmbRandomAccessFile;

/** Reads an SMB1 file from where its random access handle stands up to the file's length. */
class SmbRandomAccessInputStream extends InputStream {

    private final SmbRandomAccessFile file;
    private final long length;

    SmbRandomAccessInputStream(SmbRandomAccessFile file, long length) {
        this.file = file;
        this.length = length;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        // Masking with 0xff turns a 0xFF byte into 255, so only the real end of data yields -1.
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // With length 100 and pointer 90, at most 10 bytes are read; once the pointer reaches or
        // passes 100, the result is -1.
        long left = length - file.getFilePointer();
        if (left <= 0)
            return -1;
        return file.read(b, off, (int) Math.min(len, left));
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
