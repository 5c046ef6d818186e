package com.velvatra.fs.impl.local;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Local file checks and listings on java.io.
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
}
