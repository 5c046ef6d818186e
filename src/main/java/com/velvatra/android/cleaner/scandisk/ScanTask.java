package com.velvatra.android.cleaner.scandisk;

/**
 * A piece of the junk scan (ScanMarker marks the folders a scan has been through).
 */
public interface ScanTask {
}
