package com.velvatra.fs.impl.local;

import android.app.Activity;

import com.velvatra.fs.FileAttributes2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

/**
 * Local folder listing and stat on java.io. A listing reports the folder itself first, then each
 * child, as "ls -l" style lines.
 */
public class LocalFileOps {

    /**
     * Reports each entry of the folder to the lister's addListingLine, the folder itself first.
     */
    public static void listDirectory(String path, Object state) throws IOException {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children == null) {
            throw new IOException("Cannot list " + path);
        }
        LocalFileLister lister = LocalFileLister.getInstance(null);
        if (!report(lister, dir, ".", state)) {
            return;
        }
        for (File child : children) {
            if (!report(lister, child, child.getName(), state)) {
                return;
            }
        }
    }

    private static boolean report(LocalFileLister lister, File file, String name, Object state) {
        FileAttributes2 fa = stat(file.getPath());
        if (fa == null) {
            return true;
        }
        char kind = fa.isDirectory ? (fa.isSymlink ? 'e' : 'd') : (fa.isSymlink ? 'l' : '-');
        String[] children = fa.isDirectory ? file.list() : null;
        return lister.addListingLine(kind + fa.permissions, fa.size, (int) (fa.lastModified / 1000),
                children == null ? 0 : children.length, name, state);
    }

    /**
     * Attributes of the path, following links for the kind; null when it does not exist.
     */
    public static FileAttributes2 stat(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileAttributes2 fa = new FileAttributes2(path);
        fa.name = file.getName();
        fa.isDirectory = file.isDirectory();
        fa.size = fa.isDirectory ? 0 : file.length();
        fa.lastModified = file.lastModified();
        fa.canRead = file.canRead();
        fa.canWrite = file.canWrite();
        fa.isHidden = file.getName().startsWith(".");
        Path nioPath = Paths.get(path);
        fa.isSymlink = Files.isSymbolicLink(nioPath);
        try {
            fa.permissions = PosixFilePermissions.toString(
                    Files.getPosixFilePermissions(nioPath, LinkOption.NOFOLLOW_LINKS));
        } catch (Exception e) {
            fa.permissions = (file.canRead() ? "r" : "-") + (file.canWrite() ? "w" : "-")
                    + (file.canExecute() ? "x" : "-") + "------";
        }
        return fa;
    }

    /**
     * Runs the action when the app may write the folder (or the folder it would be made in).
     * Otherwise nothing runs: write access to such a volume has to be granted first.
     */
    public static void runWithAccess(String from, Activity activity, String path, Runnable action) {
        if (com.velvatra.fs.FileSystem.isNetPlace(path)) {
            // a server grants or refuses the write itself
            action.run();
            return;
        }
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir != null && dir.canWrite()) {
            action.run();
        }
    }

    public static void requestAccess(String from, Activity activity, String path, Runnable action) {
        runWithAccess(from, activity, path, action);
    }

    public static void runIfWritable(String from, Activity activity, String path, Runnable action) {
        runWithAccess(from, activity, path, action);
    }

    /** A stream writing the file from its start; null when the file cannot be opened for writing. */
    public static OutputStream createOutputStream(String path) {
        try {
            return new FileOutputStream(path);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
