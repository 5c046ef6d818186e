package app.ui;

import com.hierynomus.smbj.share.File;

import java.io.IOException;

/** An open file on an SMB2 share, read and written at given offsets. */
public class SmbFileHandle {

    private final File file;

    SmbFileHandle(File file) {
        this.file = file;
    }

    /** Returns the bytes read, -1 at the end of the file. */
    public int read(long offset, byte[] buffer, int bufferOffset, int length) throws IOException {
        return file.read(buffer, offset, bufferOffset, length);
    }

    public int write(byte[] buffer, long offset, int bufferOffset, int length) {
        return file.write(buffer, offset, bufferOffset, length);
    }

    public void close() throws IOException {
        file.close();
    }
}
