/*
 * Opens a zip file with zip4j, records one entry per file header, and streams single entries,
 * applying the current password at each read. The ZipFile handle is created by open, recreated on
 * demand by openEntry after a close, and dropped by close.
 */
package app.ui;

import com.velvatra.io.model.ArchiveEntryFile;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * A zip (or jar/apk) archive read with zip4j: its entries tell whether they are encrypted, and
 * an encrypted one is read with the archive's password.
 */
public class ZipArchive extends Archive {

    private ZipFile zipFile;

    public ZipArchive(String filePath, String encoding) {
        super(filePath, encoding);
    }

    @Override
    public void open() throws IOException {
        Charset charset;
        try {
            // A null or "AUTO" encoding falls back to UTF-8, as does a name Charset rejects, since
            // both of its exceptions extend IllegalArgumentException.
            charset = encoding == null || "AUTO".equals(encoding) ? Charset.forName("UTF-8") : Charset.forName(encoding);
        } catch (IllegalArgumentException e) {
            charset = Charset.forName("UTF-8");
        }
        // Releases the handle of an earlier open, so reopening does not leave it open.
        close();
        zipFile = new ZipFile(filePath);
        zipFile.setCharset(charset);
        if (!zipFile.isValidZipFile()) {
            throw new IOException("Not a zip archive: " + filePath);
        }
        // Entries are rebuilt from scratch, so a reopen does not duplicate them.
        clearEntries();
        for (FileHeader header : zipFile.getFileHeaders()) {
            addEntry(header.getFileName(), header.isDirectory(), header.getUncompressedSize(),
                    header.getLastModifiedTimeEpoch(), header.isEncrypted());
        }
    }

    @Override
    protected InputStream openEntry(ArchiveEntryFile entry) throws IOException {
        if (zipFile == null) {
            open();
        }
        // Entry paths carry one leading character that header names lack; it is cut off before the
        // lookup.
        FileHeader header = zipFile.getFileHeader(entry.getPath().substring(1));
        if (header == null) {
            throw new IOException("No such entry: " + entry.getPath());
        }
        // Set on every read, so a password given after open is used; null clears it.
        zipFile.setPassword(password == null ? null : password.toCharArray());
        return zipFile.getInputStream(header);
    }

    @Override
    public void close() throws IOException {
        if (zipFile != null) {
            zipFile.close();
            zipFile = null;
        }
    }
}
