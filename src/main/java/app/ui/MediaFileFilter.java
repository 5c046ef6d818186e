/*
 * Accepts a file entry only when it and its name are non-null, the name does not start with a dot,
 * and FileTypeUtil recognises the name as media.
 */
package app.ui;

import com.velvatra.android.util.FileTypeUtil;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileObjectFilter;

/**
 * 媒体文件过滤器
 */
public class MediaFileFilter implements FileObjectFilter {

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
        } else if (FileTypeUtil.isMediaFile(n)) {
            return true;
        } else { //默认返回false;
            return false;
        }
    }
}
