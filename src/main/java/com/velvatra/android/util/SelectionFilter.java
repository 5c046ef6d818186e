package com.velvatra.android.util;

/**
 * Which items of a list may be selected.
 */
public interface SelectionFilter {
    boolean accept(Object item);
}
