package com.velvatra.fs.impl.compress;

/**
 * An archive entry as the copy tasks see it.
 */
public interface ArchiveFile extends CompressedFile {
}
