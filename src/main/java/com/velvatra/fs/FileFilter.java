/*
 * Declares the single accept test and shared instances. ACCEPT_ALL passes everything, null
 * included, while DEFAULT rejects only null.
 */
package com.velvatra.fs;

/**
 * Decides which entries a listing keeps.
 */
public interface FileFilter {

    FileFilter ACCEPT_ALL = new AcceptAll();

    /**
     * This is the same object as ACCEPT_ALL, so an identity check against either one matches.
     */
    FileFilter ALL = ACCEPT_ALL;

    FileFilter DEFAULT = new DefaultFilter();

    boolean accept(FileEntry2 file);

    class AcceptAll implements FileFilter {
        @Override
        public boolean accept(FileEntry2 file) {
            return true;
        }
    }

    /**
     * Keeps every entry there is.
     */
    class DefaultFilter implements FileFilter {
        @Override
        public boolean accept(FileEntry2 file) {
            return file != null;
        }
    }
}
