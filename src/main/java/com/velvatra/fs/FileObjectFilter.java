package com.velvatra.fs;

/**
 * A filter over file entries, under the name some callers use.
 */
public interface FileObjectFilter extends FileFilter {
}
