/*
 * Contract for a file system backend: resolve a path to an entry, open input, output or appending
 * streams, list a folder through a filter and extra parameters, and check existence and
 * readability.
 */
package com.velvatra.fs;

import com.velvatra.android.util.TypedMap;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public interface FileSystem2 {

    FileEntry2 getFile(String path);
    InputStream openInput(String fullPath);
    OutputStream openOutputWithMap(String fullPath, TypedMap map);
    OutputStream openOutputAppend(String fullPath, boolean append);
    
    // files in folder
    List<FileEntry2> listFiles(FileEntry2 folder, FileFilter filter, TypedMap params) throws FileSystemException;

    boolean exists2(String fullPath);

    boolean canRead(String fullPath);
}
