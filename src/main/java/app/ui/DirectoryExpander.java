/*
 * Lists the children of a folder for the browser. Two virtual cases are handled before the file
 * system: a FileCategory returns its pre-gathered entries through the filter, and APP_FOLDER_ROOT
 * builds those categories by probing each storage root for every installed package. Every other
 * folder goes to FileSystem.listFiles, hidden entries included.
 */
package app.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.utils.AppUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;
import com.velvatra.fs.impl.local.LocalFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists what a folder holds, virtual ones included: "appfolder://" holds one FileCategory for each
 * installed app with folders under Android/data, Android/media or Android/obb; a FileCategory
 * holds what those folders hold; any other entry is listed as a local folder, hidden entries
 * included.
 */
public class DirectoryExpander {

    public static final String APP_FOLDER_ROOT = "appfolder://";

    private static final String[] APP_DIRS = {"data", "media", "obb"};

    public List<FileEntry2> listFiles(FileEntry2 dir, FileFilter filter, TypedMap params) throws FileSystemException {
        if (dir instanceof FileCategory) {
            List<FileEntry2> result = new ArrayList<FileEntry2>();
            // The entries were gathered when the category was built, so nothing is read from disk
            // again; a null filter keeps them all.
            for (FileEntry2 entry : ((FileCategory) dir).entries) {
                if (filter == null || filter.accept(entry)) {
                    result.add(entry);
                }
            }
            return result;
        }
        if (APP_FOLDER_ROOT.equals(dir.getPath())) {
            return listAppFolders(filter);
        }
        return FileSystem.getInstance().listFiles(dir, true, filter);
    }

    private List<FileEntry2> listAppFolders(FileFilter filter) {
        List<FileEntry2> result = new ArrayList<FileEntry2>();
        PackageManager pm = FexApplication.getContext().getPackageManager();
        // Every installed package is probed on every storage root for each of the three folder
        // kinds, so the cost grows with apps times roots times three.
        for (ApplicationInfo app : pm.getInstalledApplications(0)) {
            FileCategory category = null;
            for (String root : PathUtils.getStorageRoots()) {
                for (String kind : APP_DIRS) {
                    File folder = new File(root + "/Android/" + kind + "/" + app.packageName);
                    if (!folder.isDirectory()) {
                        continue;
                    }
                    // Created on first match, so an app with none of the folders gives no
                    // category. An app found on two roots gives a single category holding both
                    // roots' folders.
                    if (category == null) {
                        category = new FileCategory(app, AppUtils.getAppLabel(pm, app));
                    }
                    category.paths.add(new SimpleFileEntry(folder.getPath()));
                    File[] files = folder.listFiles();
                    // A null listing still leaves the folder's path in the category, but adds no
                    // entries.
                    for (File file : files == null ? new File[0] : files) {
                        category.entries.add(new LocalFileEntry(file));
                    }
                }
            }
            // The filter sees the whole category, not its entries.
            if (category != null && (filter == null || filter.accept(category))) {
                result.add(category);
            }
        }
        return result;
    }
}
