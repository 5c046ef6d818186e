/*
 * Accepts a file entry only when it and its name are non-null, the name does not start with a dot,
 * and FileTypeUtil recognises the name as an archive.
 */
package app.ui;

import com.velvatra.android.util.FileTypeUtil;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileObjectFilter;

/**
 * 压缩筛选器
 */

public class ArchiveFileFilter implements FileObjectFilter {

    @Override
    public boolean accept(FileEntry2 file) {
        if (file == null) {
            return false;
        }
        String n = file.getName();
        if (n == null) {
            return false;
        } else if (n.startsWith(".")) {
            return false;
        } else if (FileTypeUtil.isArchiveFile(n)) {
            return true;
        } else { //默认返回false;
            return false;
        }
    }
}
