package app.ui;

import android.content.pm.ApplicationInfo;

import com.velvatra.fs.BaseFile;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders of one app on storage, listed as one entry named after the app: appInfo is the app,
 * paths its folders, entries the files found in them, size their total.
 */
public class FileCategory extends BaseFile {

    public final ApplicationInfo appInfo;
    public final List<SimpleFileEntry> paths = new ArrayList<>();
    public final List<FileEntry2> entries = new ArrayList<>();

    public FileCategory(ApplicationInfo appInfo, String label) {
        super("appfolder://" + appInfo.packageName);
        this.appInfo = appInfo;
        setName(label);
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileCategory && ((FileCategory) o).appInfo.packageName.equals(appInfo.packageName);
    }

    @Override
    public int hashCode() {
        return appInfo.packageName.hashCode();
    }
}
