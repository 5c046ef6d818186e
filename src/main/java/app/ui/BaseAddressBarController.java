/*
 * Keeps a file explorer's address bar in step with the activity's tabs and the current path, with
 * subclasses supplying the views, menus, selection, search and navigation. The constructor works
 * out the orientation, screen size, settings, a themed inflater and a main-thread handler.
 * Lifecycle and window events are passed to the optional MainTabBar callback and are dropped while
 * it is null. updatePaths turns a window's titles into display segments, stores them on the
 * WindowItem and the shared address bar, then calls refreshAddressBar. That method rebuilds the
 * tab's own bar, its action button and its clickable path segments from how the path is
 * classified.
 */
package app.ui;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.StoragePaths;
import com.velvatra.android.pop.app.analysis.AnalysisCtrl;
import com.velvatra.android.pop.app.analysis.AnalysisFilter;
import com.velvatra.android.pop.esclasses.ESHorizontalScrollView;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.addressbar.AddressBarBuilder;
import com.velvatra.android.ui.addressbar.AdvancedAddressBar;
import com.velvatra.android.ui.dialog.CloudChooserDialog;
import com.velvatra.android.ui.dialog.ProtocolChooserDialog;
import com.velvatra.android.ui.dialog.SmbServerDialog;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.ViewFinder;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.view.EditableFileView;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseAddressBarController {

    /**
     * Layout mode rather than the real orientation: it follows isPortrait on normal screens but is
     * forced to true on large screens, here and in onConfigurationChanged.
     */
    protected boolean portraitMode = true;
    protected FileExplorerActivity activity;
    protected LayoutInflater inflater;
    protected View.OnKeyListener keyListener;

    /**
     * The real orientation, true when the configuration reports portrait (value 1).
     */
    protected boolean isPortrait;

    protected int tabPosition;

    /**
     * Shared bar that updatePaths writes to; updatePaths uses it without a null check, so a
     * subclass must assign it before that method runs.
     */
    protected AdvancedAddressBar addressBar;
    /**
     * Receives every lifecycle and window event below; when it is null those calls do nothing.
     */
    protected MainTabBar callback;
    protected Handler handler;
    protected AppSettings pathSettings;
    protected int sortMode;

    protected boolean isLargeScreen;

    /**
     * Cleared by reset; the base class only ever sets it to null.
     */
    protected Task currentTask;

    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation value 1 is Configuration.ORIENTATION_PORTRAIT, so landscape, square and
        // undefined all count as not portrait.
        this.isPortrait = newConfig.orientation == 1;
        // Large screens keep the portrait layout whatever the orientation
        if (!isLargeScreen) {
            portraitMode = isPortrait;
        }
    }

    protected void post(Runnable r) {
        handler.post(r);
    }

    protected String getStringRes(int resId) {
        return activity.getString(resId);
    }

    protected Drawable getDrawableRes(int resId) {
        return activity.getResources().getDrawable(resId);
    }

    /**
     * If reading the configuration or the screen size throws, the exception is printed and
     * construction goes on. With a failure at the first read, portraitMode keeps its initial true,
     * isPortrait stays false and isLargeScreen stays false.
     */
    public BaseAddressBarController(FileExplorerActivity fileExplorerActivity) {
        isLargeScreen = false;
        currentTask = null;
        this.activity = fileExplorerActivity;
        try {
            portraitMode = this.activity.getResources().getConfiguration().orientation == 1;
            isPortrait = portraitMode;
            isLargeScreen = DeviceUtils.isLargeScreen(activity);
            if (isLargeScreen) {
                // Applied after isPortrait is copied, so isPortrait still records the real
                // orientation.
                portraitMode = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pathSettings = AppSettings.getInstance();
        inflater = ThemedLayoutInflater.wrap(activity);
        // A Handler built with no arguments binds to the constructing thread's Looper, so this
        // constructor must run on a Looper thread, normally the main thread. Runnables passed to
        // post then run on that thread.
        handler = new Handler();
    }

    /**
     * Passes the activity's current path, not this controller's getCurrentPath, so the tab bar
     * resumes at whatever the activity is showing.
     */
    public void onResume() {
        if (callback != null) {
            callback.resume(activity.getCurrentPath());
        }
    }

    public void onPause() {
        if (callback != null) {
            callback.pause();
        }
    }

    public void onStop() {
        if (callback != null) {
            callback.stop();
        }
    }

    public void onRefreshCallback() {
        if (callback != null) {
            callback.onRefresh();
        }
    }

    /**
     * Drops the task reference first and then tells the callback to release, even if no task was
     * set.
     */
    public void reset() {
        currentTask = null;
        if (this.callback != null) {
            this.callback.release();
        }
    }

    public void onWindowAdded(WindowItem item) {
        if (callback != null) {
            callback.addTab(item);
        }
    }

    public void onWindowInserted(WindowItem item, int index) {
        if (callback != null) {
            callback.addTabAt(item, index);
        }
    }

    public void onWindowRemoved(int index) {
        if (callback != null) {
            callback.removeTab(index);
        }
    }

    /**
     * Selecting and switching a window have the same effect on the tab bar: both mark the tab at
     * that index as selected.
     */
    public void onWindowSelected(int index) {
        if (callback != null) {
            callback.setSelectedTab(index);
        }
    }

    public void onWindowUpdated(int index) {
        if (callback != null) {
            callback.refreshTabView(index);
        }
    }

    public void onWindowSwitched(int index) {
        if (callback != null) {
            callback.setSelectedTab(index);
        }
    }

    public void onWindowScrolled(int index, float offset) {
        if (callback != null) {
            callback.onScrolled(index, offset);
        }
    }

    public void setCurrentPath(String path) {
        if (addressBar != null) {
            addressBar.setCurrentPath(path);
        }
    }

    /**
     * titles must hold at least two entries: index 0 is the title and index 1 an optional leading
     * prefix. Traces: {null, null} on a root path gives ["/"]; {null, null} on another path gives
     * [""]; {"Docs", null} gives ["Docs"]; {"#home_page#", "Local"} gives ["Local", the home-page
     * string].
     */
    public void updatePaths(final ActivityTabs mainActivityTabs, final String path, String[] titles, int windowIndex) {
        String title = titles[0];
        String prefix = titles[1];
        final ArrayList displayPaths = new ArrayList();
        if (title == null && PathUtils.isRootPath(path)) {
            displayPaths.add("/");
        } else if (title == null || !title.equals("#home_page#")) {
            List list = displayPaths;
            if (title == null) {
                title = "";
            }
            list.add(title);
        } else {
            displayPaths.add(activity.getString(R.string.location_home_page));
        }
        if (prefix != null) {
            // Inserted at index 0 after the title is added, so the prefix always comes before it.
            displayPaths.add(0, prefix);
        }
        // The window may not exist at that index; the segments still reach the shared bar even
        // when the WindowItem update is skipped.
        WindowItem item = getTabManager().getWindow(windowIndex);
        if (item != null) {
            item.setPathNames(displayPaths);
        }
        String[] pathArray = new String[displayPaths.size()];
        displayPaths.toArray(pathArray);
        // The switching flag is cleared before the new segments are set.
        addressBar.setIsScreenSwitching(false);
        addressBar.setDisplayPaths(pathArray);
        if (mainActivityTabs != null) {
            refreshAddressBar(mainActivityTabs, path);
        }
    }

    /**
     * Does nothing if the tab has no container. If the builder decides the bar should not show, it
     * hides the container and tells the tab through onAddressBarHidden. Otherwise it picks one of
     * three states for the action area: a clear-all text, a New text or hidden text, or a storage
     * analysis button.
     */
    public void refreshAddressBar(final ActivityTabs mainActivityTabs, final String path) {
        View container = mainActivityTabs.getAddressBarContainer();
        if (container != null) {
            if (AddressBarPathBuilder.shouldShow(mainActivityTabs, path)) {
                container.setVisibility(View.VISIBLE);
                final AdvancedAddressBar advancedAddressBar = (AdvancedAddressBar) container.findViewById(R.id.address_bar);
                AddressBarBuilder.AddressBarStyle addressBarStyle = new AddressBarBuilder.AddressBarStyle();
                TextView textView = (TextView) ViewFinder.findView(container, R.id.addressbar_analyse);
                textView.setTextColor(ThemeManager.getInstance().getThemeColor(com.ez.R.color.window_addressbar_text));
                textView.setFocusable(true);
                // The analysis button starts out hidden, so the recycle-bin and New branches leave
                // it hidden; only the final branch shows it.
                ViewFinder.findView(container, R.id.address_bar_analysis_btn).setVisibility(View.GONE);
                final boolean isSdcard = PathUtils.isSdcardPath(path);
                final boolean isExcluded = PathUtils.isNonAnalyzablePath(path);
                // Photo and image paths share one flag, so both count as the photo category later.
                final boolean isPhoto = PathUtils.isPhotoPath(path) || PathUtils.isImagePath(path);
                final boolean isDocument = PathUtils.isDocumentPath(path);
                final boolean isVideo = PathUtils.isVideoPath(path);
                final boolean isMusic = PathUtils.isMusicPath(path);
                // Checked first, so a recycle-bin or trash path gets the clear-all action whatever
                // its other classifications.
                if (PathUtils.isRecycleBinPath(path) || PathUtils.isTrashPath(path)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(getStringRes(R.string.action_clear_all));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clears everything for the current file view, then refreshes so the
                            // emptied listing shows, then reports the statistic.
                            RecycleBinCleaner.clearAll(activity, activity.getCurrentFileView());
                            activity.refreshCurrentView();
                            StatisticsManager.getInstance().reportValue("recycle_lb", "rlcac");
                        }
                    });
                } else if ((!isSdcard || isExcluded) && !isPhoto && !isDocument && !isVideo && !isMusic) {
                    if (PathUtils.isEditablePath(path)) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(getStringRes(R.string.action_new));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Tabs that do not implement EditableFileView get a visible New
                                // text whose click does nothing.
                                if (mainActivityTabs instanceof EditableFileView) {
                                    ((EditableFileView) mainActivityTabs).createNew();
                                }
                            }
                        });
                    } else if (PathUtils.isNetworkRootPath(path) || PathUtils.isServerRootPath(path) || (PathUtils.isCloudRootPath(path) && DeviceUtils.isCloudSupported())) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(getStringRes(R.string.action_new));
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The checks repeat the outer condition in a fixed order, cloud
                                // first, so a path matching more than one root type opens only the
                                // first matching dialog.
                                if (PathUtils.isCloudRootPath(path) && DeviceUtils.isCloudSupported()) {
                                    new CloudChooserDialog(activity).show();
                                    EventTracker.getInstance().logPathEvent(path, "create", false);
                                } else if (PathUtils.isNetworkRootPath(path)) {
                                    new ProtocolChooserDialog(activity).show();
                                } else if (PathUtils.isServerRootPath(path)) {
                                    StatisticsManager.getInstance().reportCount("ensmbnc");
                                    new SmbServerDialog(activity).show();
                                }
                            }
                        });
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                } else {
                    ViewFinder.findView(container, R.id.addressbar_analyse).setVisibility(View.GONE);
                    final LinearLayout linearLayout = (LinearLayout) ViewFinder.findView(container, R.id.address_bar_analysis_btn);
                    linearLayout.setVisibility(View.VISIBLE);
                    final ImageView imageView = (ImageView) ViewFinder.findView(container, R.id.analysis_storage_icon);
                    final TextView sizeView = (TextView) ViewFinder.findView(container, R.id.analysis_storage_size);
                    // sdcard paths show their own storage root; media paths that are not on the
                    // sdcard show the default storage path.
                    String storagePath = isSdcard ? PathUtils.getStorageRoot(path) : StoragePaths.getDefaultStoragePath();
                    ViewFinder.bindStorageInfo(activity, sizeView, imageView, storagePath);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventTracker.getInstance().logEvent("analysis_pos", "address", true);
                            AnalysisCtrl.getInstance().startAnalysis(path, (AnalysisFilter) null, "analyze_address_click");
                            try {
                                // The category follows the order sdcard, photo, doc, video, music.
                                // A photo path on the sdcard reports "sdcard". An sdcard path
                                // marked non-analyzable that lands here only through a media flag
                                // also reports "sdcard", because isSdcard is tested first.
                                String category = "";
                                if (isSdcard) {
                                    category = "sdcard";
                                } else if (isPhoto) {
                                    category = "photo";
                                } else if (isDocument) {
                                    category = "doc";
                                } else if (isVideo) {
                                    category = "video";
                                } else if (isMusic) {
                                    category = "music";
                                }
                                JSONObject json = new JSONObject();
                                // JSON building and reporting share one try, so a failure there is
                                // printed and the analysis already started is not affected.
                                json.put("category", category);
                                StatisticsManager.getInstance().reportEvent("analyze_address_click", json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // The style is rebuilt on each refresh and applied before the segments are set.
                addressBarStyle.background = activity.getResources().getDrawable(R.color.transparent);
                addressBarStyle.pressedBackground = activity.getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
                // Receives a color resource id, while the action text above gets a color resolved
                // from the theme.
                addressBarStyle.textColor = R.color.window_addressbar_text;
                addressBarStyle.showSeparator = false;
                addressBarStyle.index = 0;
                addressBarStyle.arrowDrawable = activity.getResources().getDrawable(R.drawable.arrow_gray);
                advancedAddressBar.setDrawableRes(addressBarStyle);
                advancedAddressBar.setIsBroadMode(true);
                // buildPaths fills paths and displayNames as matching lists, so segment index i
                // shows displayNames[i] and goes to paths[i].
                final ArrayList paths = new ArrayList();
                ArrayList displayNames = new ArrayList();
                AddressBarPathBuilder.buildPaths(activity, mainActivityTabs, path, paths, displayNames);
                String[] displayArray = new String[displayNames.size()];
                displayNames.toArray(displayArray);
                advancedAddressBar.setDisplayPaths(displayArray);
                // Looked up with the fully qualified R, unlike the other ids in this method.
                final ESHorizontalScrollView scrollView = (ESHorizontalScrollView) container.findViewById(com.file.explorer.es.cleaner.manager.R.id.scrollView);
                // Scroll to the end so the deepest path segment stays visible
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The scroll is posted so it happens after the bar has been given its new
                        // segments.
                        scrollView.fullScroll(View.FOCUS_RIGHT);
                    }
                });
                advancedAddressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
                    @Override
                    public void onAddressBarClick(View view, int index, int count) {
                        // The last segment is the current location, so only earlier ones navigate
                        if (index < count - 1) {
                            // Example: with three segments (count 3), indices 0 and 1 browse to
                            // their stored paths and index 2 is ignored.
                            mainActivityTabs.browseTo((String) paths.get(index));
                        }
                    }
                });
                advancedAddressBar.setOnAddressBarLongClickListener(new AdvancedAddressBar.OnAddressBarLongClickListener() {
                    @Override
                    public void onAddressBarLongClick(View view, int index, int count) {
                    }
                });
                // Returning here keeps the container from reaching the hide step below.
                return;
            }
            // Runs only when the builder rejects the path, and onAddressBarHidden lets the tab
            // respond to the bar going away.
            container.setVisibility(View.GONE);
            mainActivityTabs.onAddressBarHidden();
        }
    }

    /**
     * Reads the window group from the activity on each call, so updatePaths always uses the
     * activity's current group.
     */
    public WindowGroup getTabManager() {
        return activity.getWindowGroup();
    }

    /**
     * Subclass hooks. No method in this base class calls any of the abstract methods below; the
     * activity or other callers drive them.
     */
    public abstract void onCreateView();

    public abstract void onViewCreated();

    public abstract void onScrollChanged(int position, int nextPosition, float offset);

    public abstract void showFiles(List<FileEntry2> files, int position);

    public abstract void setSelectionMode(boolean enabled);

    public abstract boolean onPrepareMenu(Menu menu);

    public abstract void setPathText(String text);

    public abstract void setBusy(boolean busy);

    public abstract boolean onMenuItemSelected(MenuItem menuItem);

    public abstract boolean onCreateMenu(Menu menu);

    public abstract void setSearchText(String text);

    public abstract void setShowAnalysis(boolean show);

    public abstract void release();

    public abstract void setLoading(boolean loading);

    public abstract void refresh();

    public abstract void setReadOnly(boolean readOnly);

    public abstract View getContentView();

    public abstract View getHeaderView();

    public abstract void setPageIndex(int index);

    /**
     * Has an empty default, so subclasses may ignore losing focus, while onFocusGained below must
     * be implemented.
     */
    public void onFocusLost() {
    }

    public abstract View getToolbar();

    public abstract View getBottomBar();

    public abstract void onFocusGained();

    public abstract void onBackPressed();

    public abstract void clearSelection();

    public abstract void selectAll();

    public abstract void invalidateMenu();

    public abstract void onSearchStart();

    public abstract void hideKeyboard();

    /**
     * Separate from the activity's getCurrentPath, which onResume uses instead.
     */
    public abstract String getCurrentPath();

    public abstract boolean isSearching();

    public abstract void showHome();

    public abstract void showCreateMenu();

    public abstract void onSortChanged();

    public abstract boolean canGoBack();

    public abstract boolean canGoForward();
}
