/*
 * A FileSystem2 with nothing behind it: lookups, streams and listings return null and exists2
 * returns false.
 */
package com.velvatra.fs;

import com.velvatra.android.util.TypedMap;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class NullFileSystem implements FileSystem2{

    @Override
    public FileEntry2 getFile(String path) {
        return null;
    }

    @Override
    public OutputStream openOutputWithMap(String fullPath, TypedMap map) {
        return null;
    }

    @Override
    public OutputStream openOutputAppend(String fullPath, boolean append) {
        return null;
    }

    @Override
    public List<FileEntry2> listFiles(FileEntry2 folder, FileFilter filter, TypedMap params) {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public boolean exists2(String fullPath) {
        return false;
    }

    @Override
    public boolean canRead(String fullPath) {
        // Answers true for any path even though exists2 answers false, so a read attempt then gets
        // null from openInput.
        return true;
    }

    @Override
    public InputStream openInput(String fullPath) {
        return null;
    }
    
}
