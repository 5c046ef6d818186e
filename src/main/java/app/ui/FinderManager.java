/*
 * Coordinates the finder popup through one shared instance: it opens the popup over the activity's
 * drawer layout, builds the filter groups for the current path, and turns the applied choices into
 * a FinderFilter. Two maps hold the groups: pendingGroups is what the popup shows and edits, and
 * groups is the committed set read by buildFilter and updateCheckStates. Each item has a checked
 * flag for the popup's current state and a selected flag for the applied state. applyPending
 * copies checked into selected, and reopening on the same path copies selected back into checked.
 * Loading goes through LoadGroupsTask, whose result reaches the popup only if it is still showing.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.app.finder.data.AndroidDataExcludeFilter;
import com.velvatra.android.pop.app.finder.data.FinderGroupData;
import com.velvatra.android.pop.app.finder.data.FinderGroupData.GroupType;
import com.velvatra.android.pop.app.finder.data.FinderItemData;
import com.velvatra.android.pop.app.finder.data.FinderItemData.AdditionalType;
import com.velvatra.android.pop.app.finder.data.MediaFileFilter;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.CompositeFileFilter;
import com.velvatra.fs.FileFilter;

import filter.SizeRangeFilter;
import filter.TimeRangeFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FinderManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static FinderManager instance;
    private Activity activity;
    private OnChangedListener listener;

    /**
     * Committed groups keyed by type, null until the first load or after reset. When a fresh map
     * is filled, the LinkedHashMap keeps the fill order, which is also the row order in the popup.
     */
    private Map<GroupType, FinderGroupData> groups;
    private Map<GroupType, FinderGroupData> pendingGroups;

    private FinderPopup popup;
    private View drawerLayout;
    /**
     * The path whose groups the popup last received; it is set only when a load finishes while the
     * popup is showing.
     */
    private String currentPath;

    private FinderManager() {
    }

    public static FinderManager getInstance() {
        if (instance == null) {
            instance = new FinderManager();
        }

        return instance;
    }

    public void showPopup(Activity activity) {
        show(activity, currentPath);
    }

    /**
     * Shows the popup for a path and reloads its groups asynchronously. The groups are shown
     * when loading finishes, not before.
     */
    public void show(Activity activity, String path) {
        // The popup is rebuilt whenever a piece is missing or the old activity is finishing. It
        // starts empty and gets its groups only when the load task delivers them.
        if (this.popup == null || this.drawerLayout == null || this.activity == null || this.activity.isFinishing()) {
            this.activity = activity;
            this.drawerLayout = activity.findViewById(R.id.drawer_layout);
            this.popup = new FinderPopup(activity);
            this.popup.setGroups(Collections.EMPTY_LIST);
        }

        boolean animable = true;
        // Reopening on the same path keeps the existing groups and only restores checked flags
        // from the applied state. A new path, or the first show, forces a full rebuild.
        if (currentPath != null && currentPath.equals(path)) {
            animable = false;
        }

        // Example: on the same path animable is false, so setAnimated(true) applies the finder
        // animation style; on a new path the style is 0.
        popup.setAnimated(!animable);
        popup.showAt(drawerLayout);
        // animable also serves as the task's forceReload flag.
        new LoadGroupsTask(path, animable).start();
    }

    public boolean isShowing() {
        return this.popup != null && this.popup.isShowing();
    }

    public void hide() {
        if (this.popup != null) {
            this.popup.dismiss();
        }
    }

    public void refresh() {
        if (this.popup != null) {
            // A forced reload fills a fresh pending map, so choices that were not applied are
            // dropped from what the popup shows.
            new LoadGroupsTask(currentPath, true).start();
        }
    }

    public void applyPending() {
        // After this, both fields name the same map, so later edits in the popup act directly on
        // the committed groups.
        this.groups = this.pendingGroups;

        Collection<FinderGroupData> groups = this.groups.values();

        for (FinderGroupData group : groups) {
            Collection<FinderItemData> items = group.getItems();
            for (FinderItemData item : items) {
                // Turns the popup's current checks into the applied state that buildFilter reads
                // through getSelectedItems.
                item.setSelected(item.isChecked());
            }
        }

        if (this.listener != null) {
            this.listener.onChanged();
        }
    }

    public Collection<FinderGroupData> getGroups() {
        // Returns the map's values, or null before the first load or after reset.
        return this.groups == null ? null : this.groups.values();
    }

    public void setListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void updateCheckStates() {
        // Requires groups to be loaded, because calling get on a null map would throw. It returns
        // quietly if either group is absent.
        FinderGroupData addtionalGroup = this.groups.get(GroupType.Additional);
        FinderGroupData typeGroup = this.groups.get(GroupType.Type);
        if (typeGroup == null || addtionalGroup == null) {
            return;
        }

        // Local or sdcard paths, the same test fillType uses to decide whether type options are
        // shown.
        boolean isSys = PathUtils.isLocalPath(currentPath)
                || PathUtils.isSdcardPath(currentPath);

        boolean hasMedia = isSys || PathUtils.isApkPath(currentPath);
        boolean hasBook = isSys || PathUtils.isBookPath(currentPath);

        // This item is dereferenced whenever the APK or book item exists. When media-only is
        // checked, both of those types become unavailable.
        FinderItemData fidMedie = addtionalGroup.getItem(R.string.finder_display_only_media_files);

        FinderItemData fidApk = typeGroup.getItem(R.string.category_apk);
        if (fidApk != null) {
            // Example: on an APK path hasMedia is true, so the APK type stays available unless
            // media-only is checked.
            fidApk.setVisible(hasMedia && !fidMedie.isChecked());
        }

        FinderItemData fidBook = typeGroup.getItem(R.string.category_book);
        if (fidBook != null) {
            fidBook.setVisible(hasBook && !fidMedie.isChecked());
        }
    }

    public FinderFilter buildFilter() {
        FinderFilter filter = new FinderFilter();
        Collection<FinderGroupData> groups = getGroups();
        if (groups != null) {
            List<String> types = new ArrayList<>();
            List<AdditionalType> additionals = new ArrayList<>();
            List<String> appCreateds = new ArrayList<>();
            for (FinderGroupData group : groups) {
                // Uses applied (selected) items, so changes not yet confirmed in the popup do not
                // affect the filter.
                List<FinderItemData> items = group.getSelectedItems();
                if (items == null || items.size() < 1) {
                    continue;
                }

                switch (group.groupType) {
                    case Additional:
                        for (FinderItemData item : items) {
                            additionals.add(item.getAdditionalType());
                        }
                        break;
                    case AppCreated:
                        for (FinderItemData item : items) {
                            appCreateds.add(item.getDescription());
                        }
                        break;
                    case Size:
                        // Only the first selected size item counts. Its size is the lower bound
                        // and its modified-time field the upper bound, so "1-10M" gives 1048576 to
                        // 10485760.
                        filter.addSizeRange(items.get(0).getSize(),
                                items.get(0).getModifiedTime());
                        break;
                    case Time:
                        // The first selected time item is used the same way: access time is the
                        // start and create time the end, where -1 leaves the end open.
                        filter.addTimeRange(items.get(0).getAccessTime(),
                                items.get(0).getCreateTime());
                        break;
                    case Type:
                        for (FinderItemData item : items) {
                            types.add(item.getPath());
                        }
                        break;
                    default:
                        break;
                }
            }

            // No selected type means every type is searched, so all Type item paths are added.
            // This needs a Type group whenever groups is non-null.
            if (types.size() < 1) {
                // 搜索全范围
                Collection<FinderItemData> type_items = this.groups.get(GroupType.Type).getItems();
                for (FinderItemData item : type_items) {
                    types.add(item.getPath());
                }
            }

            filter.setTypes(types);
            filter.setAppCreated(appCreateds);
            filter.setAdditional(additionals);
        }

        return filter;
    }

    public void reset() {
        // Clearing both maps makes the next load build fresh groups. A null currentPath also makes
        // the next show count as a new path.
        this.currentPath = null;
        this.groups = null;
        this.pendingGroups = null;
    }

    public interface OnChangedListener {
        public void onChanged();
    }

    /**
     * A composite file filter that also carries the type, app-created and additional choices.
     * Size, time and some additional options become child filters, while types and showHidden are
     * exposed for callers to read.
     */
    public static class FinderFilter extends CompositeFileFilter {
        private List<String> types;
        private List<String> appCreated;
        private List<AdditionalType> additional;

        /**
         * Read from settings when the filter is built; a Hidden_file choice can only turn it on.
         */
        private boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();

        public FinderFilter(FileFilter filter) {
            super(filter);
        }

        public FinderFilter() {
            this(null);
        }

        public void addSizeRange(long begin, long end) {
            // A negative bound means an open end, and the range is skipped only when both ends are
            // negative. For example, "<1M" gives (-1, 1048576) and still adds a filter.
            if (begin >= 0 || end >= 0) {
                addFilter(new SizeRangeFilter(begin, end));
            }
        }

        public void addTimeRange(long begin, long end) {
            if (begin >= 0 || end >= 0) {
                addFilter(new TimeRangeFilter(begin, end));
            }
        }

        public void setTypes(List<String> types) {
            this.types = types;
        }

        public List<String> getTypes() {
            return types;
        }

        public void setAdditional(List<AdditionalType> additional) {
            this.additional = additional;

            if (additional == null) {
                return;
            }

            // Each call appends child filters for the listed options; a null list stores null and
            // adds none.
            for (AdditionalType item : additional) {
                if (item == AdditionalType.Hidden_file) {
                    this.setShowHidden(true);
                } else if (item == AdditionalType.System_file) {
                    this.addFilter(new AndroidDataExcludeFilter());
                } else if (item == AdditionalType.Media_file) {
                    this.addFilter(new MediaFileFilter());
                }
            }
        }

        public void setAppCreated(List<String> appCreated) {
            this.appCreated = appCreated;
        }

        public boolean isShowHidden() {
            return showHidden;
        }

        public void setShowHidden(boolean showHidden) {
            this.showHidden = showHidden;
        }
    }

    /**
     * doInBackground does no work, and the groups are built in onPostExecute. Filling the maps and
     * updating the popup therefore both happen on the main thread.
     */
    private class LoadGroupsTask extends AsyncTask<Void, Void, List<FinderGroupData>> {

        private String path;
        private boolean forceReload = false;

        public LoadGroupsTask(String path, boolean forceReload) {
            this.path = path;
            this.forceReload = forceReload;
        }

        @Override
        protected List<FinderGroupData> doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(List<FinderGroupData> groups) {
            onGroupsLoaded(loadGroups());
        }

        /**
         * Runs on the main thread. On the first load the new map is also installed as the
         * committed groups, so both names refer to the same map.
         */
        protected List<FinderGroupData> loadGroups(Void... params) {
            // A fresh map is used on the first load or a forced reload. Otherwise the committed
            // map is reused, either refilled for a new path or restored from the applied state for
            // the same path.
            if (groups == null || forceReload) {
                pendingGroups = new LinkedHashMap<>();
                fillGroups(pendingGroups, path);

                if (groups == null) {
                    groups = pendingGroups;
                }
            } else {
                if (currentPath == null ? path != null : !currentPath.equals(path)) {
                    pendingGroups = groups;
                    fillGroups(pendingGroups, path);
                } else {
                    pendingGroups = groups;
                    syncChecked(pendingGroups);
                }
            }

            // The pending groups are copied in map order into a new list, which is handed to the
            // popup's adapter.
            List<FinderGroupData> groupList = new CopyOnWriteArrayList<>();
            for (FinderGroupData item : pendingGroups.values()) {
                groupList.add(item);
            }

            return groupList;
        }

        protected void onGroupsLoaded(List<FinderGroupData> groups) {
            // If the popup closed before the task finished, neither currentPath nor the popup
            // changes, so the next show on this path counts as a new path.
            if (popup != null && popup.isShowing()) {
                currentPath = this.path;
                popup.setGroups(groups);
            } else {
                // 面板已经关闭, 搜索基本已经失去意义
            }
        }

        @SuppressLint("InlinedApi")
        protected void start() {
            // On these platform versions execute() runs tasks one at a time, so the thread pool
            // executor is named explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                super.execute();
            }
        }

        private void syncChecked(Map<GroupType, FinderGroupData> pendingGroups) {
            for (FinderGroupData group : pendingGroups.values()) {
                for (FinderItemData item : group.getItems()) {
                    item.setChecked(item.isSelected());
                }
            }
        }

        /**
         * The fill order sets the group order when the map is new.
         */
        private void fillGroups(Map<GroupType, FinderGroupData> groups, String path) {
            fillAdditional(groups, path);
            fillSize(groups, path);
            fillTime(groups, path);
            fillType(groups, path);
        }

        private FinderGroupData getOrCreateGroup(Map<GroupType, FinderGroupData> groups,
                                                 GroupType groupType) {
            FinderGroupData group;
            // Reusing the stored group keeps the group object, so refilling an existing map
            // updates it in place.
            if (groups.containsKey(groupType)) {
                group = groups.get(groupType);
            } else {
                group = FinderGroupData.createForType(groupType);
                groups.put(groupType, group);
            }
            return group;
        }

        private void fillAdditional(Map<GroupType, FinderGroupData> groups, String path) {
            FinderGroupData group = getOrCreateGroup(groups, GroupType.Additional);
            // One column, so each additional option takes a full row.
            group.order = 1;
            group.getOrCreateItem(R.string.finder_exclude_system_files).setAdditionalType(AdditionalType.System_file);
            // The hidden-file option is unavailable on APK paths, and media-only is unavailable on
            // both APK and book paths.
            group.getOrCreateItem(R.string.finder_show_hidden_files).setAdditionalType(AdditionalType.Hidden_file).setVisible(!PathUtils.isApkPath(path));
            group.getOrCreateItem(R.string.finder_display_only_media_files).setAdditionalType(AdditionalType.Media_file).setVisible(!PathUtils.isApkPath(path) && !PathUtils.isBookPath(path));
        }

        private void fillSize(Map<GroupType, FinderGroupData> groups, String path) {
            FinderGroupData group = getOrCreateGroup(groups, GroupType.Size);
            group.order = 3;
            // For size items, the size field holds the lower bound and the modified-time field the
            // upper bound in bytes, with -1 meaning open.
            group.getOrCreateItem("<1M").setSize(-1).setModifiedTime(1 * 1024 * 1024);
            group.getOrCreateItem("1-10M").setSize(1 * 1024 * 1024).setModifiedTime(10 * 1024 * 1024);
            group.getOrCreateItem("10-100M").setSize(10 * 1024 * 1024).setModifiedTime(100 * 1024 * 1024);
            group.getOrCreateItem(">100M").setSize(100 * 1024 * 1024).setModifiedTime(-1);
        }

        private void fillTime(Map<GroupType, FinderGroupData> groups, String path) {
            long currentTime = System.currentTimeMillis();
            FinderGroupData group = getOrCreateGroup(groups, GroupType.Time);
            group.order = 3;
            // Each period starts at now minus its length and has an open end. The 30- and 180-day
            // products use long literals because 30*24*3600*1000 = 2,592,000,000 would overflow
            // int, while 7 days (604,800,000) fits.
            group.getOrCreateItem(R.string.finder_last_day).setAccessTime(currentTime - 24 * 3600 * 1000).setCreateTime(-1);
            group.getOrCreateItem(R.string.finder_three_day).setAccessTime(currentTime - 3 * 24 * 3600 * 1000).setCreateTime(-1);
            group.getOrCreateItem(R.string.finder_week).setAccessTime(currentTime - 7 * 24 * 3600 * 1000).setCreateTime(-1);
            group.getOrCreateItem(R.string.finder_month).setAccessTime(currentTime - 30L * 24 * 3600 * 1000).setCreateTime(-1);
            group.getOrCreateItem(R.string.finder_half_year).setAccessTime(currentTime - 180L * 24 * 3600 * 1000).setCreateTime(-1);
        }

        private void fillType(Map<GroupType, FinderGroupData> groups, String path) {
            // Type options are shown only on local or sdcard paths.
            boolean isSys = PathUtils.isLocalPath(path)
                    || PathUtils.isSdcardPath(path);
            FinderGroupData group = getOrCreateGroup(groups, GroupType.Type);
            group.order = 3;
            FinderItemData bookItem = group.getOrCreateItem(R.string.category_book).setPath("book://").setVisible(isSys);
            // The item stays checked if it was checked and the path is still a storage path, and
            // it is forced on when the path is the book category itself. Selected is then set to
            // match, so the applied state agrees with what the popup shows.
            bookItem.setChecked(isSys && bookItem.isChecked() || PathUtils.isBookPath(path));
            bookItem.setSelected(bookItem.isChecked());
            FinderItemData musicItem = group.getOrCreateItem(R.string.category_music).setPath("music://").setVisible(isSys);
            musicItem.setChecked(isSys && musicItem.isChecked() || PathUtils.isMusicPath(path));
            musicItem.setSelected(musicItem.isChecked());
            FinderItemData movieItem = group.getOrCreateItem(R.string.category_movie).setPath("video://").setVisible(isSys);
            movieItem.setChecked(isSys && movieItem.isChecked() || PathUtils.isVideoPath(path));
            movieItem.setSelected(movieItem.isChecked());
            FinderItemData pictureItem = group.getOrCreateItem(R.string.category_picture).setPath("pic://").setVisible(isSys);
            // Both picture and gallery paths turn the picture type on.
            pictureItem.setChecked(isSys && pictureItem.isChecked() || PathUtils.isPicturePath(path) || PathUtils.isGalleryPath(path));
            pictureItem.setSelected(pictureItem.isChecked());
        }
    }
}
