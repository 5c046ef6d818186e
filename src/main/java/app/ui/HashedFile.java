package app.ui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A file of the duplicate search with the key of its content. Files of one size whose keys are
 * equal hold the same bytes. cacheId is its row in the FileIndex, 0 until it is stored there.
 */
public class HashedFile extends FileItem {

    private String key;
    private long cacheId;
    private volatile boolean seen;

    public HashedFile(FileItem item) {
        super(item.getPath(), item.getSize(), item.getModifiedTime());
    }

    public HashedFile(long cacheId, String path, long size, long modifiedTime, String key) {
        super(path, size, modifiedTime);
        this.cacheId = cacheId;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public long getCacheId() {
        return cacheId;
    }

    public void setCacheId(long cacheId) {
        this.cacheId = cacheId;
    }

    public void markSeen() {
        seen = true;
    }

    public boolean isSeen() {
        return seen;
    }

    /**
     * Reads the whole file through the given digest and keeps the hex digest as the key. Returns
     * null when the file cannot be read.
     */
    public String computeKey(FileKeys.Digest digest) {
        MessageDigest md = digest.md;
        md.reset();
        try (InputStream in = new FileInputStream(getFile())) {
            int n;
            while ((n = in.read(digest.buffer)) > 0) {
                md.update(digest.buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        byte[] hash = md.digest();
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        key = sb.toString();
        return key;
    }

    /**
     * The same file: same path and size.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ScanItem)) {
            return false;
        }
        ScanItem other = (ScanItem) o;
        return getSize() == other.getSize() && getPath().equals(other.getPath());
    }

    @Override
    public int hashCode() {
        return getPath().hashCode();
    }

    public static ThreadLocal<FileKeys> newThreadKeys() {
        return new ThreadLocal<FileKeys>() {
            @Override
            protected FileKeys initialValue() {
                return new FileKeys();
            }
        };
    }

    /**
     * Two digests per thread: one for the file coming in, one for the file it is compared with.
     */
    public static class FileKeys {
        public final Digest primary = new Digest();
        public final Digest secondary = new Digest();

        public static class Digest {
            final MessageDigest md;
            final byte[] buffer = new byte[64 * 1024];

            Digest() {
                try {
                    md = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
