/*
 * Combines filters with a logical AND. accept tests the optional base filter first, then each
 * added filter in the order it was added, and stops at the first rejection.
 */
package com.velvatra.fs;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts an entry only when the base filter, if any, and every added filter accept it.
 */
public class CompositeFileFilter implements FileFilter {

    private final FileFilter baseFilter;
    private final List<FileFilter> filters = new ArrayList<FileFilter>();

    public CompositeFileFilter(FileFilter baseFilter) {
        this.baseFilter = baseFilter;
    }

    public void addFilter(FileFilter filter) {
        // Null filters are dropped here, so accept never has to guard the loop.
        if (filter != null) {
            filters.add(filter);
        }
    }

    @Override
    public boolean accept(FileEntry2 file) {
        // With a null base and nothing added, accept returns true for any input, null included.
        if (baseFilter != null && !baseFilter.accept(file)) {
            return false;
        }
        for (FileFilter filter : filters) {
            if (!filter.accept(file)) {
                return false;
            }
        }
        return true;
    }
}
