/*
 * Base for archive readers that holds the entry tree and the shared password and extraction logic.
 * The entries map goes from a normalized path such as "/a/b" to its entry, and the children map
 * goes from a folder path to its direct children. Both are LinkedHashMaps, so listings keep the
 * order in which entries were added. The protected addEntry and clearEntries fill the two maps.
 * Subclasses supply open and openEntry.
 */
package app.ui;

import com.velvatra.io.model.ArchiveEntryFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An opened archive: its entries as a tree of {@link ArchiveEntryFile}s under "/", and extraction of one entry.
 */
public abstract class Archive {

    protected final String filePath;
    protected String encoding;
    protected String password;
    /**
     * Set by stop() and read in the extractEntry copy loop, which may run on another thread. It is
     * never reset, so a stopped instance cancels every later extraction.
     */
    protected volatile boolean stopped;
    private final Map<String, ArchiveEntryFile> entries = new LinkedHashMap<String, ArchiveEntryFile>();
    private final Map<String, List<File>> children = new LinkedHashMap<String, List<File>>();

    protected Archive(String filePath, String encoding) {
        this.filePath = filePath;
        this.encoding = encoding;
    }

    /** The last segment of a path inside the archive: "/a/b.txt" gives "b.txt". */
    public static String getEntryName(String path) {
        // The trailing slash is dropped so "/a/b/" gives "b". With no slash, lastIndexOf gives -1
        // and the whole string is kept.
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Reads the entry list. */
    public abstract void open() throws IOException;

    /** Opens the content of a file entry. */
    protected abstract InputStream openEntry(ArchiveEntryFile entry) throws IOException;

    public String getFilePath() {
        return filePath;
    }

    public String getArchivePath() {
        return filePath;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** True when an entry is encrypted and no password is set yet. */
    public boolean needsPassword() throws IOException {
        // open() runs only while the map is empty. After clearEntries the root is present, so it
        // is not called again.
        if (entries.isEmpty()) {
            open();
        }
        if (password != null) {
            return false;
        }
        for (ArchiveEntryFile entry : entries.values()) {
            if (entry.isEncrypted()) {
                return true;
            }
        }
        return false;
    }

    /** Tries the password on the first encrypted file entry. */
    public boolean checkPassword(String password) {
        // The old password comes back when the check fails, and the new one is kept when it
        // passes. With no encrypted file entry loaded, the loop finds nothing and the result is
        // true.
        String old = this.password;
        this.password = password;
        try {
            for (ArchiveEntryFile entry : entries.values()) {
                if (entry.isEncrypted() && !entry.isDirectory()) {
                    InputStream in = openEntry(entry);
                    try {
                        // Any IOException from openEntry, read or close counts as a wrong
                        // password.
                        in.read();
                    } finally {
                        in.close();
                    }
                    return true;
                }
            }
            return true;
        } catch (IOException e) {
            this.password = old;
            return false;
        }
    }

    public ArchiveEntryFile getRootFile() {
        return entries.get("/");
    }

    public ArchiveEntryFile getEntry(String path) throws IOException {
        // Example: null or "" gives "/", and "a/b/" gives "/a/b". The root keeps its single slash.
        if (path == null || path.length() == 0) {
            path = "/";
        }
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return entries.get(path);
    }

    public File[] listChildren(ArchiveEntryFile dir) {
        List<File> list = children.get(dir.getPath());
        return list == null ? new File[0] : list.toArray(new File[0]);
    }

    /** Adds an entry found in the archive, with the folders above it. */
    protected ArchiveEntryFile addEntry(String name, boolean dir, long size, long time, boolean encrypted) {
        // Example: "dir\f.txt//" becomes "/dir/f.txt". The loop strips every trailing slash.
        String path = "/" + name.replace('\\', '/');
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // A path that is already present is returned unchanged, so a repeated entry in the archive
        // never replaces the first one.
        ArchiveEntryFile entry = entries.get(path);
        if (entry != null && (dir || !entry.isDirectory())) {
            return entry;
        }
        if (entry == null && !"/".equals(path)) {
            // Math.max keeps "/" as the parent of a top-level path: "/a" gives "/", and "/a/b"
            // gives "/a".
            String parent = path.substring(0, Math.max(1, path.lastIndexOf('/')));
            if (!entries.containsKey(parent)) {
                // Missing folders are created first, recursively up to the root, with the child's
                // time. substring(1) drops the slash that addEntry adds back.
                addEntry(parent.substring(1), true, 0, time, false);
            }
            ArchiveEntryFile created = new ArchiveEntryFile(this, path, dir, size, time, encrypted);
            entries.put(path, created);
            List<File> list = children.get(parent);
            if (list == null) {
                list = new ArrayList<File>();
                children.put(parent, list);
            }
            list.add(created);
            return created;
        }
        if (entry == null) {
            entry = new ArchiveEntryFile(this, "/", true, 0, time, false);
            entries.put("/", entry);
        }
        return entry;
    }

    protected void clearEntries() {
        entries.clear();
        children.clear();
        addEntry("", true, 0, 0, false);
    }

    /** Extracts one file entry into the callback's target directory; null when cancelled. */
    public File extractEntry(ArchiveEntryFile entry, ArchiveExtractor.ExtractCallback callback) throws Exception {
        String pw = callback.getPassword();
        if (pw != null) {
            password = pw;
        }
        // Only the last path segment is used, so inner folders are not recreated, and a file of
        // the same name in the target is overwritten.
        File target = new File(callback.getTargetDirectory(), getEntryName(entry.getPath()));
        InputStream in = openEntry(entry);
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            // The input is closed here because the finally below has not been entered yet.
            in.close();
            throw e;
        }
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                // Cancellation is checked after each read. Returning null leaves the bytes written
                // so far in the target file, and the finally still closes both streams.
                if (callback.isCancelled() || stopped) {
                    return null;
                }
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        return target;
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
    }

    public void close() throws IOException {
    }
}
