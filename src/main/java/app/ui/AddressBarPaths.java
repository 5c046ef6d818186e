package app.ui;

import android.content.Context;
import android.os.Environment;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits a location into the address bar's segments: the path of each folder from the top down
 * to the location, and the name each is shown by. The device root shows as "/", the storage root
 * by the local storage's name, the home page by its label, a page that is no folder by its name,
 * and a server by its host.
 */
public class AddressBarPaths {
    public static final String HOME_PATH = "#home_page#";

    /** The pages that stand for no folder, and the names they go by: the home cells' labels, the pages' titles. */
    private static final String[] PAGE_PATHS = {"pic://", "music://", "video://", "book://", "apk://", "recycle://",
            "filesend://", "log://", "analysis://", "dlna_device://"};
    private static final int[] PAGE_NAMES = {R.string.category_picture, R.string.category_music,
            R.string.category_movie, R.string.category_book, R.string.category_apk, R.string.recycle_title,
            R.string.sender_send_file_title, R.string.log_recent_file, R.string.disk_analysis,
            R.string.cast_screen_card_title};

    /** The name of the page at this path when it is no folder (a category, the log, ...), else null. */
    public static String getPageName(Context context, String path) {
        for (int i = 0; i < PAGE_PATHS.length; i++) {
            if (PAGE_PATHS[i].equalsIgnoreCase(path)) {
                return context.getString(PAGE_NAMES[i]);
            }
        }
        return null;
    }

    public static void split(Context context, String path, List<String> paths, List<String> displayNames) {
        paths.clear();
        displayNames.clear();
        if (path == null) {
            return;
        }
        if (HOME_PATH.equals(path)) {
            paths.add(path);
            displayNames.add(context.getString(R.string.location_home_page));
            return;
        }
        String pageName = getPageName(context, path);
        if (pageName != null) {
            paths.add(path);
            displayNames.add(pageName);
            return;
        }
        if (com.velvatra.fs.FileSystem.isNetPlace(path)) {
            // a server's folder: the list of servers, the server, then each folder, by name
            // without the login
            for (String folder = path; folder != null; folder = PathUtils.getParentPath(folder)) {
                paths.add(0, folder);
                displayNames.add(0, PathUtils.getDisplayName(folder));
            }
            return;
        }
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<String> folders = new ArrayList<>();
        File file = new File(path);
        while (file != null) {
            folders.add(0, file.getPath());
            if (file.getPath().equals(storage)) {
                break;
            }
            file = file.getParentFile();
        }
        for (String folder : folders) {
            paths.add(folder);
            if ("/".equals(folder)) {
                displayNames.add("/");
            } else if (folder.equals(storage)) {
                displayNames.add(context.getString(R.string.location_local));
            } else {
                displayNames.add(new File(folder).getName());
            }
        }
    }

    public static void fillPaths(Context context, String path, List<String> paths, List<String> displayNames) {
        split(context, path, paths, displayNames);
    }

    public static void fillDisplayPaths(Context context, String path, List<String> displayNames, List<String> paths) {
        split(context, path, paths, displayNames);
    }
}
