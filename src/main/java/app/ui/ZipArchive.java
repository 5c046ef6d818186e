package app.ui;

import com.velvatra.io.model.ArchiveEntryFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip (or jar/apk) archive read with java.util.zip.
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
            charset = encoding == null || "AUTO".equals(encoding) ? Charset.forName("UTF-8") : Charset.forName(encoding);
        } catch (IllegalArgumentException e) {
            charset = Charset.forName("UTF-8");
        }
        close();
        zipFile = new ZipFile(filePath, charset);
        clearEntries();
        Enumeration<? extends ZipEntry> list = zipFile.entries();
        while (list.hasMoreElements()) {
            ZipEntry e = list.nextElement();
            addEntry(e.getName(), e.isDirectory(), e.getSize(), e.getTime(), false);
        }
    }

    @Override
    protected InputStream openEntry(ArchiveEntryFile entry) throws IOException {
        if (zipFile == null) {
            open();
        }
        ZipEntry e = zipFile.getEntry(entry.getPath().substring(1));
        if (e == null) {
            throw new IOException("No such entry: " + entry.getPath());
        }
        return zipFile.getInputStream(e);
    }

    @Override
    public void close() throws IOException {
        if (zipFile != null) {
            zipFile.close();
            zipFile = null;
        }
    }
}
