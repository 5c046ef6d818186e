package com.velvatra.fs.impl.compress;

import com.velvatra.fs.FileEntry2;

/**
 * A file entry that lies inside an archive.
 */
public interface CompressedFile extends FileEntry2 {
}
