/*
 * Builds and drives the drawer's expandable list of places. The constructor fills three groups in
 * a fixed order (local at index 0, network at 1, bookmarks at 2), loads the bookmarks, and
 * installs PlaceAdapter and a child-click handler. A tap runs the place's action when it has one
 * and otherwise reports its path to the listener. groups and places are parallel lists that the
 * adapter reads directly. The bookmarks list is shared with places, so loadBookmarks can refill it
 * and notify the adapter without rebuilding the groups.
 */
package com.velvatra.android.ui.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.theme.ThemeInfo;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.NaviListView;
import com.velvatra.android.util.ShortcutUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list in the navigation drawer: the places the main screen can open (home, local storage,
 * its download folder, the device root, the encrypted files; the network's saved servers: LAN, FTP, cloud, ADB),
 * grouped, each with the path it opens, and the FTP server that shares this device's storage; the
 * bookmarks (the shortcut folder's entries), each opening its target.
 */
public class NaviListPanel {

    /** Told which place was picked. */
    public interface OnPlaceClickListener {
        void onPlaceClick(String path);
    }

    /**
     * One row: the text shown and the path passed to the listener. The path is null for rows that
     * only run an action.
     */
    public static class Place {
        public final String title;
        public final String path;
        /** Run on a tap in place of opening a path, when set. */
        public Runnable action;

        public Place(String title, String path) {
            this.title = title;
            this.path = path;
        }
    }

    private final Context context;
    private final NaviListView listView;
    private final List<String> groups = new ArrayList<>();
    private final List<List<Place>> places = new ArrayList<>();
    private final List<Place> bookmarks = new ArrayList<>();
    private OnPlaceClickListener listener;

    /** Phones have a small screen; tablets keep the drawer's list open beside the content. */
    public static boolean isPhone(Context context) {
        // screenLayout packs several fields, and the mask keeps only the size bits. Small, normal
        // and undefined sizes therefore count as phones, while large and xlarge do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public NaviListPanel(Context context, NaviListView listView) {
        this.context = context;
        this.listView = listView;
        // The local storage row opens the external storage root as an absolute path.
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<Place> local = new ArrayList<>();
        // This is not a file path; it is handed to the listener like any other path.
        local.add(new Place(context.getString(R.string.location_home_page), "#home_page#"));
        local.add(new Place(context.getString(R.string.location_local), storage));
        // the downloads: the task list of the app's downloads, each opening its file
        local.add(new Place(context.getString(R.string.action_download), "download://"));
        local.add(new Place("/", "/"));
        local.add(new Place(context.getString(R.string.location_encrypted), "encrypt://"));
        groups.add(context.getString(R.string.location_local));
        places.add(local);
        List<Place> network = new ArrayList<>();
        network.add(new Place(context.getString(R.string.location_lan), "smb://"));
        network.add(new Place(context.getString(R.string.location_ftp), "remote://"));
        network.add(new Place(context.getString(R.string.cloud_drive), "net://"));
        network.add(new Place(context.getString(R.string.location_adb), "adb://"));
        // This row has no path, so a tap goes to its action, which starts sharing through
        // NotificationHelper.
        Place ftpServer = new Place(context.getString(R.string.location_ftp_server), null);
        ftpServer.action = new Runnable() {
            @Override
            public void run() {
                app.ui.NotificationHelper.startSharing(NaviListPanel.this.context);
            }
        };
        network.add(ftpServer);
        groups.add(context.getString(R.string.location_network));
        places.add(network);
        groups.add(context.getString(R.string.location_bookmark));
        // This is the same list object that loadBookmarks refills, so group 2 reflects each
        // reload.
        places.add(bookmarks);
        // This runs before the adapter is set, which is why loadBookmarks checks for an adapter
        // before notifying.
        loadBookmarks();
        listView.setAdapter(new PlaceAdapter());
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
                // The group and child indices come from the adapter, which is built from these
                // same lists, so they index places directly.
                Place place = places.get(group).get(child);
                if (place.action != null) {
                    place.action.run();
                } else if (listener != null) {
                    listener.onPlaceClick(place.path);
                }
                // Returning true marks the click as handled whichever branch ran, even when no
                // listener is set.
                return true;
            }
        });
        // Every group starts expanded.
        listView.expandAll();
    }

    /** Lists the shortcut folder's bookmarks again, each with the location it opens. */
    public void loadBookmarks() {
        // The list is cleared first, so a reload never doubles entries.
        bookmarks.clear();
        // listFiles returns null when the folder is missing or unreadable, which leaves the
        // bookmarks empty. Sorting File objects orders them by path, which within one folder means
        // by file name.
        File[] files = new File(ShortcutUtils.getShortcutDir()).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                try {
                    // Each row shows the shortcut file's name and opens the target it records. An
                    // IOException from readShortcut drops only that file.
                    bookmarks.add(new Place(file.getName(), ShortcutUtils.readShortcut(file).targetLocation));
                } catch (IOException e) {
                    // an unreadable bookmark is left out
                }
            }
        }
        // Notify only once the constructor has installed the adapter.
        if (listView.getExpandableListAdapter() != null) {
            ((BaseExpandableListAdapter) listView.getExpandableListAdapter()).notifyDataSetChanged();
        }
    }

    public void setOnPlaceClickListener(OnPlaceClickListener listener) {
        this.listener = listener;
    }

    public List<Place> getPlaces(int group) {
        return places.get(group);
    }

    public NaviListView getListView() {
        return listView;
    }

    private class PlaceAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int group) {
            return places.get(group).size();
        }

        @Override
        public Object getGroup(int group) {
            return groups.get(group);
        }

        @Override
        public Object getChild(int group, int child) {
            return places.get(group).get(child);
        }

        @Override
        public long getGroupId(int group) {
            return group;
        }

        @Override
        public long getChildId(int group, int child) {
            return child;
        }

        /**
         * Ids are plain positions, so they shift when bookmarks are added or removed; this reports
         * them as not stable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int group, boolean expanded, View view, ViewGroup parent) {
            // Reuses the recycled row when one is given and otherwise inflates a new one. The
            // layout's root must be a TextView for the cast.
            TextView title = (TextView) (view != null ? view
                    : LayoutInflater.from(context).inflate(R.layout.navi_group_item, parent, false));
            title.setText(groups.get(group));
            // The color comes from the theme manager with a resource color passed alongside. It is
            // set again on every bind, so recycled rows follow the current theme.
            title.setTextColor(ThemeManager.getInstance().getCustomColor(ThemeInfo.COLOR_NAVI_TEXT, R.color.left_navi_txt_color_b99));
            return title;
        }

        @Override
        public View getChildView(int group, int child, boolean last, View view, ViewGroup parent) {
            TextView title = (TextView) (view != null ? view
                    : LayoutInflater.from(context).inflate(R.layout.navi_child_item, parent, false));
            title.setText(places.get(group).get(child).title);
            title.setTextColor(ThemeManager.getInstance().getCustomColor(ThemeInfo.COLOR_NAVI_TEXT, R.color.main_content_text));
            return title;
        }

        @Override
        public boolean isChildSelectable(int group, int child) {
            return true;
        }
    }
}
