/*
 * Moves a local file to a new path, throwing when the source is missing.
 */
package com.velvatra.fs.impl.local;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Local file operations on java.io.
 */
public class NativeFileUtils {

    /**
     * Renames within a volume; an existing target is replaced.
     */
    public static boolean move(String fromPath, String toPath) throws NativeException {
        File from = new File(fromPath);
        if (!from.exists()) {
            throw new NativeException("No such file: " + fromPath);
        }
        File to = new File(toPath);
        // An existing file target goes through an atomic replacing move, whose failure gives
        // false; a missing or folder target falls to renameTo, whose result is returned as is.
        if (to.exists() && !to.isDirectory()) {
            try {
                Files.move(from.toPath(), to.toPath(),
                        StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return from.renameTo(to);
    }
}
