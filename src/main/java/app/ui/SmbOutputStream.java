/*
 * Streams bytes into an SMB2 share file, keeping its own write position because every handle write
 * names an explicit offset.
 */
package app.ui;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;

import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumSet;

/** Writes a file on an SMB2 share from an offset on; from 0 the file is replaced. */
public class SmbOutputStream extends OutputStream {

    private final SmbFileHandle file;
    private long offset;

    /**
     * Offset 0 uses overwrite-if, which creates or truncates the file; any other offset uses
     * open-if, which keeps the existing bytes.
     */
    public SmbOutputStream(SmbShare share, String path, long offset) throws IOException {
        file = share.openFile(path, EnumSet.of(AccessMask.GENERIC_WRITE),
                offset == 0 ? SMB2CreateDisposition.FILE_OVERWRITE_IF : SMB2CreateDisposition.FILE_OPEN_IF);
        this.offset = offset;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // A handle write may take fewer bytes than asked, so each count moves offset and off
        // forward and len down until len reaches 0.
        while (len > 0) {
            int n = file.write(b, offset, off, len);
            offset += n;
            off += n;
            len -= n;
        }
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
