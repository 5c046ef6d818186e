package com.velvatra.io.archive.sevenzip.rar;

import com.velvatra.io.model.ArchiveEntryFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.ui.Archive;

/**
 * A RAR archive. Reading its entries takes the RAR plugin; the header tells whether it is encrypted.
 */
public class RarArchive extends Archive {

    public RarArchive(String filePath, String encoding, String password) {
        super(filePath, encoding);
        this.password = password;
    }

    /** True when the RAR 4 main header carries the "headers encrypted" flag (0x0080). */
    public boolean isEncrypted() {
        byte[] head = new byte[12];
        try {
            FileInputStream in = new FileInputStream(filePath);
            try {
                if (in.read(head) < 12) {
                    return false;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        boolean rar4 = head[0] == 'R' && head[1] == 'a' && head[2] == 'r' && head[3] == '!' && head[6] == 0;
        return rar4 && head[9] == 0x73 && (head[10] & 0x80) != 0;
    }

    @Override
    public void open() throws IOException {
        throw new IOException(isEncrypted() ? "rarEncryptedException" : "RAR archives need the RAR plugin");
    }

    @Override
    protected InputStream openEntry(ArchiveEntryFile entry) throws IOException {
        throw new IOException("RAR archives need the RAR plugin");
    }
}
