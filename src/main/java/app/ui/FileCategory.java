package app.ui;

import android.content.pm.ApplicationInfo;

import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.BaseFile;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders an installed app keeps on shared storage, shown as one folder named after the app
 * ("appfolder://<package>/").
 */
public class FileCategory extends BaseFile {
    public final ApplicationInfo appInfo;
    /** The app's folders. */
    public final List<SimpleFileEntry> paths = new ArrayList<SimpleFileEntry>();
    /** The same folders as entries. */
    public final List<FileEntry2> entries = new ArrayList<FileEntry2>();

    public FileCategory(ApplicationInfo appInfo, String label) {
        super(DirectoryExpander.APP_FOLDER_ROOT + appInfo.packageName + "/", AccessLevel.DIRECTORY);
        this.appInfo = appInfo;
        this.displayName = label;
    }
}
