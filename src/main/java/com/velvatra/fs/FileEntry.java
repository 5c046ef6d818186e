package com.velvatra.fs;

/**
 * A file entry, under the name the archive views use.
 */
public interface FileEntry extends FileEntry2 {
}
