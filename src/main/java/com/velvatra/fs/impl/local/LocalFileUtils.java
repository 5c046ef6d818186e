package com.velvatra.fs.impl.local;

import android.content.Context;

import com.velvatra.fs.FileAttributes;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Local file checks and listings on java.io. Also handle based file access and the root helper's
 * wire format, on java.io. Without the root helper the app runs in mode 0 (no root): root requests
 * are refused and mounts cannot be changed.
 */
public class LocalFileUtils {

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    public static long lastModified(String path) {
        return new File(path).lastModified();
    }

    /**
     * The size of a file, -1 when it is not a readable file.
     */
    public static long getPathSize(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : -1;
    }

    /**
     * The folder's children that the filter accepts; empty when it cannot be listed.
     */
    public static List<FileEntry2> listFiles(String path, FileFilter filter) {
        List<FileEntry2> result = new ArrayList<FileEntry2>();
        File[] children = new File(path).listFiles();
        if (children == null) {
            return result;
        }
        for (File child : children) {
            FileEntry2 entry = new LocalFileEntry(child);
            if (filter == null || filter.accept(entry)) {
                result.add(entry);
            }
        }
        return result;
    }

    public static FileEntry2 createFileEntry(String path) {
        return new LocalFileEntry(new File(path));
    }

    /**
     * Creates the file, and its missing parent folders, when it is not there yet.
     */
    public static FileEntry2 createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            // left missing; the caller's exists() tells
        }
        return new LocalFileEntry(file);
    }

    /**
     * Reads a 32-bit big-endian int from the helper's stream.
     */
    public static int readInt(InputStream in) throws IOException {
        int b0 = in.read();
        int b1 = in.read();
        int b2 = in.read();
        int b3 = in.read();
        if ((b0 | b1 | b2 | b3) < 0) {
            throw new IOException("End of stream");
        }
        return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }

    public static void writeInt(OutputStream out, int value) throws IOException {
        out.write((value >>> 24) & 0xFF);
        out.write((value >>> 16) & 0xFF);
        out.write((value >>> 8) & 0xFF);
        out.write(value & 0xFF);
        out.flush();
    }

    /**
     * An open read handle on the file, or null when it cannot be opened.
     */
    public static Object openHandle(String path) {
        try {
            return new RandomAccessFile(path, "r");
        } catch (IOException e) {
            return null;
        }
    }

    public static int read(Object handle, byte[] buffer, int offset, int length) throws IOException {
        return ((RandomAccessFile) handle).read(buffer, offset, length);
    }

    /**
     * Moves the handle like lseek: whence 0 from the start, 1 from the current position, 2 from
     * the end. Returns the new position.
     */
    public static long seek(Object handle, long offset, int whence) throws IOException {
        RandomAccessFile file = (RandomAccessFile) handle;
        long base = whence == 1 ? file.getFilePointer() : (whence == 2 ? file.length() : 0);
        file.seek(base + offset);
        return file.getFilePointer();
    }

    public static void close(Object handle) {
        try {
            ((RandomAccessFile) handle).close();
        } catch (IOException e) {
        }
    }

    public static FileAttributes getFileInfo(String path) {
        return LocalFileOps.stat(path);
    }

    /** null when the file can't be opened, as the editor's sources expect. */
    public static InputStream openInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static OutputStream openOutputStream(String path) {
        try {
            return new FileOutputStream(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 1 with the root helper running, 0 without.
     */
    public static int getMode() {
        return 0;
    }

    /**
     * Whether the root helper can serve requests.
     */
    public static boolean checkSupport(boolean needRoot) {
        return !needRoot;
    }

    public static boolean requestRoot(Context context, boolean ask) {
        return false;
    }

    /**
     * Mounted volumes as triples: mount point, file system type, "ro" or "rw".
     */
    public static String[] getMounts() {
        List<String> mounts = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ");
                if (parts.length < 4) {
                    continue;
                }
                mounts.add(parts[1]);
                mounts.add(parts[2]);
                mounts.add(parts[3].startsWith("ro") ? "ro" : "rw");
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return mounts.toArray(new String[0]);
    }

    public static String joinMounts(String[] mounts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mounts.length; i++) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(mounts[i]);
        }
        return sb.toString();
    }

    /**
     * Remounting needs the root helper.
     */
    public static void applyMounts(String[] mounts) throws IOException {
        throw new IOException("Remounting needs root");
    }
}
