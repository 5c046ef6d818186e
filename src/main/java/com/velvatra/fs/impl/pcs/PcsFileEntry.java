package com.velvatra.fs.impl.pcs;

import com.velvatra.fs.BaseFile;

/**
 * A file on the personal cloud drive.
 */
public class PcsFileEntry extends BaseFile {

    public PcsFileEntry(String path) {
        super(path);
    }
}
