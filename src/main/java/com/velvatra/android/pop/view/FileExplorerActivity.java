package com.velvatra.android.pop.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.valvatec.checker.ui.PrivacyDetailActivity;
import com.valvatec.checker.ui.UserPlanLauncher;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.premium.PremiumSplashController;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.dialog.PropertyDialog2;
import com.velvatra.android.ui.addressbar.AddressBarBuilder;
import com.velvatra.android.ui.addressbar.AdvancedAddressBar;
import com.velvatra.android.ui.navigation.NaviListPanel;
import com.velvatra.android.ui.navigation.NavigationDrawer;
import com.velvatra.android.ui.view.NaviListView;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.view.AnalysisPage;
import com.velvatra.android.view.AppCategoryView;
import com.velvatra.android.view.ArchiveBrowserView;
import com.velvatra.android.view.CastDevicePage;
import com.velvatra.android.view.EncryptListView;
import com.velvatra.android.view.FinderFragment;
import com.velvatra.android.view.LogView;
import com.velvatra.android.view.BaseFolderGridView;
import com.velvatra.android.view.FeaturedGridViewWrapper;
import com.velvatra.android.view.FolderGridView;
import com.velvatra.android.view.TabBar;
import com.velvatra.fs.FileEntry2;

import app.ui.ActionPanel;
import app.ui.AddressBarPathBuilder;
import app.ui.AnchorProvider;
import app.ui.AppFile;
import app.ui.BottomToolbar;
import app.ui.BrowserConfig;
import app.ui.FinderManager;
import app.ui.HomePage;
import app.ui.MenuItem2;
import app.ui.Task;
import app.ui.TaskStatusListener;
import app.ui.ToolbarMenu;
import app.ui.WindowGroup;
import app.ui.WindowItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen: a row of windows (tabs), each showing one page (the home page or a folder),
 * an address bar for the shown window's location, the side drawer with the places, and the
 * bottom toolbar. Other screens reach the shown page and the windows through getInstance().
 */
public class FileExplorerActivity extends BaseActivity implements AnchorProvider {

    public static final String HOME_PATH = WindowItem.HOME_PATH;
    /** The storage analysis and the file log: pages of their own, not folders. */
    public static final String ANALYSIS_PATH = "analysis://";
    public static final String LOG_PATH = "log://";
    /** The encrypted files and the cast devices: pages of their own too. */
    public static final String ENCRYPT_PATH = "encrypt://";
    public static final String CAST_DEVICE_PATH = "dlna_device://";
    /** The search's results: the searched folder, filtered by the finder's choices. */
    public static final String FINDER_PATH = "finder://";

    /** Told which location the user picked from a list of locations (history, places). */
    public interface OnPathSelectListener {
        void onPathSelected(String path, boolean newWindow);
    }

    /** Opens the picked locations in this screen: in the shown window, or in a new one. */
    public class Navigator implements OnPathSelectListener {
        @Override
        public void onPathSelected(String path, boolean newWindow) {
            if (newWindow) {
                openWindow(path);
            } else {
                openPath(path);
            }
        }
    }

    private static FileExplorerActivity instance;
    private static boolean foreground;
    private static boolean refreshing;
    private static boolean fromNotify;
    private static boolean installing;
    private static boolean localContentChanged;

    /** One page for each window, in window order. */
    public final List<ActivityTabs> browserViews = new ArrayList<>();
    /** Told whenever the shown page's selection changes. */
    public final FeaturedGridViewWrapper.OnDataChangedListener<FileEntry2> selectionObserver =
            new FeaturedGridViewWrapper.OnDataChangedListener<FileEntry2>() {
                @Override
                public void onChanged(List<FileEntry2> items) {
                    selectedFiles.clear();
                    selectedFiles.addAll(items);
                    if (items.isEmpty()) {
                        onSelectionCleared();
                    }
                }
            };
    public final List<FileEntry2> selectedFiles = new ArrayList<>();
    /** A view that asks this screen's views not to take over its touches, when set. */
    public ViewGroup interceptParentView;

    private final WindowGroup windows = new WindowGroup();
    private final Navigator navigator = new Navigator();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Drags ticked entries over the pages; the page container hands it the touches. */
    private final com.velvatra.android.ui.drag.DragController dragController =
            new com.velvatra.android.ui.drag.DragController();
    private FrameLayout pageContainer;
    private AdvancedAddressBar addressBar;
    private AdvancedAddressBar.OnAddressBarClickListener addressBarClickListener;
    private app.ui.AddressBarController addressBarController;
    private AddressBarBuilder.AddressBarStyle addressBarStyle;
    private TabBar tabBar;
    private NavigationDrawer drawer;
    private LinearLayout bottomBar;
    private BottomToolbar toolbar;
    /** The files copied or cut for pasting, and whether they are moved. */
    private final List<FileEntry2> clipboard = new ArrayList<>();
    /** The folder each address bar segment stands for. */
    private final List<String> addressPaths = new ArrayList<>();
    private boolean clipboardCut;

    /**
     * Shares the files selected in the current tab through the apps that take them. type ("image", "music",
     * "video", "apk", "document" or "all") picks the MIME type; name heads the chooser.
     */
    public void share(String type, String name) {
        ActivityTabs tabs = getActivityTabs();
        if (tabs == null || tabs.getSelectedFiles().isEmpty()) {
            return;
        }
        java.util.ArrayList<android.net.Uri> uris = new java.util.ArrayList<android.net.Uri>();
        for (com.velvatra.fs.FileEntry2 file : tabs.getSelectedFiles()) {
            uris.add(com.velvatra.android.util.FileUriUtils.getUriForFile(this, new java.io.File(file.getPath())));
        }
        String mime = "image".equals(type) ? "image/*" : "music".equals(type) ? "audio/*"
                : "video".equals(type) ? "video/*" : "apk".equals(type) ? "application/vnd.android.package-archive" : "*/*";
        Intent intent = new Intent(uris.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE);
        intent.setType(mime);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, name));
    }

    /** The password of an archive was not given: back to the folder that holds the archive. */
    public void onArchiveCancel(com.velvatra.android.view.ArchiveBrowserView view) {
        if (view.archivePath != null) {
            openPath(new java.io.File(view.archivePath).getParent());
        }
    }

    /** The app-list operations (uninstall, cloud backup) on this screen. */
    public app.ui.FileOperations getFileOperations() {
        return new app.ui.FileOperations(this);
    }

    private app.ui.DeviceListBlock.PathListener pathListener;

    /** Told the storage paths the device list shows, when they change. */
    public void setPathListener(app.ui.DeviceListBlock.PathListener listener) {
        pathListener = listener;
    }

    public static FileExplorerActivity getInstance() {
        return instance;
    }

    /** The main screen while it is in the foreground, or null. */
    public static FileExplorerActivity getActiveInstance() {
        return foreground ? instance : null;
    }

    public static Activity getCurrentActivity() {
        return instance;
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    public static void setRefreshing(boolean isRefreshing) {
        refreshing = isRefreshing;
    }

    public static void setFromNotify(boolean isFromNotify) {
        fromNotify = isFromNotify;
    }

    public static void setInstalling(boolean isInstalling) {
        installing = isInstalling;
    }

    /** Marks the local files changed; the shown folder is listed again when the screen resumes. */
    public static void setLocalContentChanged(boolean changed) {
        localContentChanged = changed;
    }

    /** Lists the shown page again, from any thread. */
    public static void refresh(boolean force) {
        final FileExplorerActivity activity = instance;
        if (activity != null) {
            activity.postOnUi(new Runnable() {
                @Override
                public void run() {
                    activity.refreshCurrentView();
                }
            });
        }
    }

    /** A paste that another screen started (the clipboard panel's) lists the shown page again once done. */
    private final app.ui.FileChangeNotifier.FileChangeListener fileChangeListener =
            new app.ui.FileChangeNotifier.FileChangeListener() {
                @Override
                public void onRefresh() {
                    refresh(true);
                }

                @Override
                public void onItemsModified(List<app.ui.ChangedItem> modifiedItems) {
                }

                @Override
                public void onItemsDeleted(java.util.Set<app.ui.ChangedItem> deletedItems) {
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        app.ui.EventDispatcher.getInstance().addListener(fileChangeListener);
        setContentView(R.layout.activity_file_explorer);
        pageContainer = (FrameLayout) findViewById(R.id.main_page_container);
        ((com.velvatra.android.ui.drag.DragLayer) pageContainer).setDragController(dragController);
        addressBar = (AdvancedAddressBar) findViewById(R.id.address_bar);
        bottomBar = (LinearLayout) findViewById(R.id.main_bottom_bar);
        AddressBarBuilder.AddressBarStyle style = new AddressBarBuilder.AddressBarStyle();
        style.textColor = R.color.window_addressbar_text;
        style.arrowDrawable = getResources().getDrawable(R.drawable.arrow_gray);
        style.pressedBackground = getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
        addressBar.setDrawableRes(style);
        addressBarStyle = style;
        addressBarClickListener = new AdvancedAddressBar.OnAddressBarClickListener() {
            @Override
            public void onAddressBarClick(View view, int index, int count) {
                // The last segment is the shown folder; earlier ones go up to that folder.
                if (index < count - 1 && index < addressPaths.size()) {
                    openPath(addressPaths.get(index));
                }
            }
        };
        addressBar.setOnAddressBarClickListener(addressBarClickListener);
        addressBarController = new app.ui.AddressBarController(this);

        drawer = new NavigationDrawer((DrawerLayout) findViewById(R.id.drawer_layout));
        final NaviListPanel places = new NaviListPanel(this, (NaviListView) findViewById(R.id.navi_list));
        places.setOnPlaceClickListener(new NaviListPanel.OnPlaceClickListener() {
            @Override
            public void onPlaceClick(final String path) {
                drawer.setCloseCallback(new NavigationDrawer.DrawerCloseCallback() {
                    @Override
                    public void onClosed(View v) {
                        // a bookmark of a file opens the file
                        if (new File(path).isFile()) {
                            openFile(new File(path).getName(), path);
                        } else {
                            openPath(path);
                        }
                    }
                });
                drawer.close();
            }
        });
        ((DrawerLayout) findViewById(R.id.drawer_layout)).addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                // the drawer coming out lists the bookmarks added since
                if (newState != DrawerLayout.STATE_IDLE) {
                    places.loadBookmarks();
                }
            }
        });
        findViewById(R.id.main_navi_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.toggle();
            }
        });

        tabBar = new TabBar(this, new TabBar.Callback() {
            @Override
            public void onTabClick(int index) {
                switchWindow(index);
            }

            @Override
            public void onTabClose(int index) {
                closeWindow(index);
            }
        });
        findViewById(R.id.main_new_window_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWindow(HOME_PATH);
            }
        });
        findViewById(R.id.main_up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUp();
            }
        });

        setupToolbar();

        AppSettings2 settings = AppSettings2.getInstance();
        settings.putInt("start_count", settings.getStartCount() + 1);

        openWindow(HOME_PATH);
        // the default windows (DefaultWindowSetting) open behind the home window
        for (String path : AppSettings.getInstance().getWindowPaths()) {
            openWindow(path);
        }
        switchWindow(0);
        handleIntent(getIntent());
        // opened by the launcher's splash: the paywall splash follows when its counters allow
        if ("show_app".equals(getIntent().getStringExtra("splash"))) {
            PremiumSplashController.showIfDue(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * A location handed in as data (a file or folder) or by a storage notification opens in the
     * shown window; the file log, the daily report, a new app's analysis and the low-space scene's
     * analysis open their screens.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        String action = intent.getAction();
        if (data != null && "file".equals(data.getScheme()) && data.getPath() != null) {
            File file = new File(data.getPath());
            openPath(file.isDirectory() ? file.getPath() : file.getParent());
        } else if (data != null) {
            openPath(data.toString());
        } else if ("select_notification_sd".equals(action) || "select_notification_usb".equals(action)) {
            openPath(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else if ("show_file_log".equals(action) || "show_file_log".equals(intent.getStringExtra("action"))) {
            // The log's arguments come as extras (the splash screen hands on the notification's).
            TypedMap args = new TypedMap();
            args.put("input", intent.getStringExtra("input"));
            args.put("showAd", intent.getBooleanExtra("showAd", false));
            args.put("showSetting", intent.getBooleanExtra("showSetting", false));
            openPath(LOG_PATH, args);
        } else if ("show_disk_daily_report".equals(action)) {
            com.velvatra.android.pop.app.analysis.daily.DailyReportManager.getInstance().openReport(this);
        } else if (com.velvatra.android.pop.app.analysis.AnalysisNotifier.ACTION_SENSITIVE.equals(action)) {
            // the new app's analysis notification: the app's cards on the analysis page
            TypedMap args = new TypedMap();
            args.put("path", intent.getStringExtra("path"));
            args.put("appName", intent.getStringExtra(com.velvatra.android.pop.app.analysis.AnalysisNotifier.EXTRA_APP_NAME));
            args.put("packageName", intent.getStringExtra(com.velvatra.android.pop.app.analysis.AnalysisNotifier.EXTRA_PACKAGE_NAME));
            args.put("openFrom", "notification");
            openPath(ANALYSIS_PATH, args);
            // a tap cancels the notice with no delete intent: end it as a swipe does, so the queue moves on
            com.velvatra.android.pop.app.analysis.AnalysisNotifier.getInstance().finishNotification(
                    intent.getStringExtra(com.velvatra.android.pop.app.analysis.AnalysisNotifier.EXTRA_PACKAGE_NAME));
        } else if ("com.velvatra.android.pop.app.analysis.AnalysisSceneDialog".equals(action)) {
            com.velvatra.android.pop.app.analysis.AnalysisCtrl.getInstance().startAnalysis("/",
                    (com.velvatra.android.pop.app.analysis.AnalysisFilter) null, intent.getStringExtra("openFrom"));
        }
    }

    /** The theme's background, the tab strip's and the drawer's colours, as the theme editor saves them. */
    @Override
    protected void onStart() {
        super.onStart();
        com.velvatra.android.ui.theme.ThemeManager theme = getThemeManager();
        getWindow().setBackgroundDrawable(theme.getBackground());
        findViewById(R.id.toolbar_top).setBackgroundColor(theme.getCustomColor(
                com.velvatra.android.ui.theme.ThemeInfo.COLOR_NAVI_TAB, R.color.c_es_actionbar_bg));
        ((View) findViewById(R.id.navi_list).getParent()).setBackgroundColor(theme.getCustomColor(
                com.velvatra.android.ui.theme.ThemeInfo.COLOR_NAVI_CONTENT, R.color.c_ffffff));
        ((NaviListView) findViewById(R.id.navi_list)).refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        if (localContentChanged) {
            localContentChanged = false;
            refreshCurrentView();
        }
        ActivityTabs page = getCurrentPage();
        if (page != null) {
            page.onResume();
        }
        // entering the app runs the scenes of queue 1 (the unlock offer, the message-box notice)
        app.ui.SceneManager.getInstance().triggerPending();
    }

    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
        ActivityTabs page = getCurrentPage();
        if (page != null) {
            page.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        tabBar.release();
        for (ActivityTabs page : browserViews) {
            page.onDestroy();
        }
        browserViews.clear();
        // the clipboard panel holds this screen; its groups outlive it
        com.velvatra.android.view.ClipboardView.release();
        app.ui.EventDispatcher.getInstance().removeListener(fileChangeListener);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (ActivityTabs page : browserViews) {
            page.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer.isOpen()) {
            drawer.close();
            return;
        }
        ActivityTabs page = getCurrentPage();
        if (page != null && page.isSelectMode()) {
            page.setSelectMode(false);
            showBrowseItems();
            return;
        }
        if (!goUp()) {
            super.onBackPressed();
        }
    }

    /** The bottom toolbar: new, refresh, select, a new window and the menu. */
    private void setupToolbar() {
        toolbar = new BottomToolbar(this, false);
        bottomBar.addView(toolbar.getView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showBrowseItems();
    }

    private void showBrowseItems() {
        toolbar.clearItems();
        toolbar.addItemById(R.string.action_new, R.drawable.toolbar_new, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                createNew(getCurrentPath(), true);
                return true;
            }
        });
        toolbar.addItemById(R.string.action_refresh, R.drawable.toolbar_refresh, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                refreshCurrentView();
                return true;
            }
        });
        toolbar.addItemById(R.string.action_select, R.drawable.toolbar_checkall, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                startSelectMode();
                showSelectionItems();
                return true;
            }
        });
        toolbar.addItemById(R.string.new_navi_windows, R.drawable.toolbar_open, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openWindow(HOME_PATH);
                return true;
            }
        });
        toolbar.addItemById(R.string.main_more, R.drawable.toolbar_more, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showMenu();
                return true;
            }
        });
    }

    /**
     * While selecting: copy or move the selection (then paste it elsewhere), delete or rename it,
     * the other actions on it (More), or stop.
     */
    private void showSelectionItems() {
        toolbar.clearItems();
        toolbar.addItemById(R.string.action_copy, R.drawable.toolbar_copy, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                takeSelection(false);
                return true;
            }
        });
        toolbar.addItemById(R.string.action_move, R.drawable.toolbar_moveto, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                takeSelection(true);
                return true;
            }
        });
        if (getCurrentPage() instanceof app.ui.TaskListView) {
            toolbar.addItemById(R.string.action_delete, R.drawable.toolbar_delete, new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // the selected tasks leave the task list; their downloaded files stay
                    ActivityTabs page = getCurrentPage();
                    for (FileEntry2 entry : page.getSelectedFiles()) {
                        app.ui.TaskManager.getInstance().removeTask((Task) entry.getExtra("task"));
                    }
                    page.setSelectMode(false);
                    page.refresh(true);
                    showBrowseItems();
                    return true;
                }
            });
        } else {
            toolbar.appendItemView(selectionItem(R.drawable.toolbar_delete, R.string.action_delete, new SelectionAction() {
                @Override
                public void run(List<FileEntry2> files) {
                    fileActions.delete(files);
                }
            }));
            toolbar.appendItemView(selectionItem(R.drawable.toolbar_property, R.string.action_rename, new SelectionAction() {
                @Override
                public void run(List<FileEntry2> files) {
                    fileActions.rename(files);
                }
            }));
            toolbar.addItemById(R.string.main_more, R.drawable.toolbar_more, new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    ActivityTabs page = getCurrentPage();
                    List<FileEntry2> files = page != null ? page.getSelectedFiles() : new ArrayList<FileEntry2>();
                    if (files.isEmpty()) {
                        showMessage(R.string.grid_item_not_selected);
                        return true;
                    }
                    ActionPanel menu = new ActionPanel(FileExplorerActivity.this, true) {
                        @Override
                        public void onDismissed() {
                        }
                    };
                    menu.setItems(getSelectionMenuItems(files));
                    return true;
                }
            });
        }
        toolbar.addItemById(R.string.confirm_cancel, R.drawable.toolbar_cancel, new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ActivityTabs page = getCurrentPage();
                if (page != null) {
                    page.setSelectMode(false);
                }
                showBrowseItems();
                return true;
            }
        });
    }

    /** An action on the ticked entries. */
    private interface SelectionAction {
        void run(List<FileEntry2> files);
    }

    private final FileActions fileActions = new FileActions(this);

    /** An entry that runs the action on the ticked entries, then ends selecting. */
    private MenuItem2 selectionItem(int icon, int title, final SelectionAction action) {
        return new MenuItem2(icon, getString(title)).setClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ActivityTabs page = getCurrentPage();
                List<FileEntry2> files = page != null ? page.getSelectedFiles() : new ArrayList<FileEntry2>();
                if (files.isEmpty()) {
                    showMessage(R.string.grid_item_not_selected);
                    return true;
                }
                page.setSelectMode(false);
                showBrowseItems();
                action.run(files);
                return true;
            }
        });
    }

    /** The selection menu (the toolbar's More): the actions on the ticked entries, one entry each. */
    private List<MenuItem2> getSelectionMenuItems(List<FileEntry2> files) {
        final ActivityTabs page = getCurrentPage();
        List<MenuItem2> items = new ArrayList<>();
        items.add(new MenuItem2(R.drawable.toolbar_checkall, getString(R.string.action_select_all))
                .setClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        page.toggleSelection(-1);
                        return true;
                    }
                }));
        if (page instanceof ArchiveBrowserView) {
            // an archive's entries can only be extracted
            items.add(selectionItem(R.drawable.toolbar_extractto, R.string.action_extract, new SelectionAction() {
                @Override
                public void run(List<FileEntry2> files) {
                    List<com.velvatra.fs.FileEntry> entries = new ArrayList<>();
                    for (FileEntry2 file : files) {
                        entries.add((com.velvatra.fs.FileEntry) file);
                    }
                    ((ArchiveBrowserView) page).startExtraction(entries, false);
                }
            }));
            return items;
        }
        items.add(selectionItem(R.drawable.toolbar_copy, R.string.action_copy_to, new SelectionAction() {
            @Override
            public void run(List<FileEntry2> files) {
                fileActions.copyTo(files, false);
            }
        }));
        items.add(selectionItem(R.drawable.toolbar_moveto, R.string.action_move_to, new SelectionAction() {
            @Override
            public void run(List<FileEntry2> files) {
                fileActions.copyTo(files, true);
            }
        }));
        items.add(new MenuItem2(R.drawable.toolbar_open, getString(R.string.action_share))
                .setClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        com.velvatra.android.ui.dialog.FileShareDialog.startShare(FileExplorerActivity.this, page);
                        page.setSelectMode(false);
                        showBrowseItems();
                        return true;
                    }
                }));
        items.add(selectionItem(R.drawable.toolbar_property, R.string.property_title, new SelectionAction() {
            @Override
            public void run(List<FileEntry2> files) {
                fileActions.showProperties(files);
            }
        }));
        items.add(selectionItem(R.drawable.menu_operating, R.string.action_compress, new SelectionAction() {
            @Override
            public void run(List<FileEntry2> files) {
                fileActions.compress(files);
            }
        }));
        boolean encrypted = false;
        for (FileEntry2 file : files) {
            encrypted |= file.getName().endsWith(PathUtils.ENCRYPTED_SUFFIX);
        }
        items.add(encrypted ? selectionItem(R.drawable.toolbar_show, R.string.action_decrypt, new SelectionAction() {
            @Override
            public void run(List<FileEntry2> files) {
                fileActions.decrypt(files);
            }
        }) : selectionItem(R.drawable.toolbar_hide, R.string.action_encrypt, new SelectionAction() {
            @Override
            public void run(List<FileEntry2> files) {
                fileActions.encrypt(files);
            }
        }));
        items.add(selectionItem(R.drawable.toolbar_hide, R.string.action_hide, new SelectionAction() {
            @Override
            public void run(List<FileEntry2> files) {
                fileActions.hide(files);
            }
        }));
        items.add(selectionItem(R.drawable.toolbar_chromecast, R.string.action_remote_play_to, new SelectionAction() {
            @Override
            public void run(List<FileEntry2> files) {
                // the first selected file plays on the device tapped in the dialog
                if (!files.get(0).isDirectory()) {
                    new com.velvatra.android.ui.dlna.dialog.ChooseDevicesDialog(FileExplorerActivity.this, files.get(0), null).show();
                }
            }
        }));
        items.add(selectionItem(R.drawable.file_send_img_send, R.string.sender_send_file_title, new SelectionAction() {
            @Override
            public void run(List<FileEntry2> files) {
                com.velvatra.android.pop.app.filetransfer.FileTransferSendActivity.start(FileExplorerActivity.this, true, files);
            }
        }));
        if (files.size() == 1) {
            final FileEntry2 file = files.get(0);
            if (!file.isDirectory() && PathUtils.isArchiveFile(file.getPath())) {
                items.add(selectionItem(R.drawable.toolbar_extractto, R.string.action_extract, new SelectionAction() {
                    @Override
                    public void run(List<FileEntry2> files) {
                        fileActions.extract(file);
                    }
                }));
            }
            items.add(selectionItem(R.drawable.toolbar_position, R.string.context_menu_to_favorites, new SelectionAction() {
                @Override
                public void run(List<FileEntry2> files) {
                    app.ui.FileDialogs.showAddBookmarkDialog(FileExplorerActivity.this, null, file.getName(), file);
                }
            }));
            if (!file.isDirectory()) {
                items.add(selectionItem(R.drawable.toolbar_open, R.string.associate_app_dialog_title, new SelectionAction() {
                    @Override
                    public void run(List<FileEntry2> files) {
                        new com.velvatra.android.ui.dialog.AssociateAppDialog(FileExplorerActivity.this, file);
                    }
                }));
            }
        }
        return items;
    }

    /** Holds the selected files for pasting and shows the paste toolbar. */
    private void takeSelection(boolean cut) {
        ActivityTabs page = getCurrentPage();
        List<FileEntry2> files = page != null ? page.getSelectedFiles() : new ArrayList<FileEntry2>();
        if (files.isEmpty()) {
            return;
        }
        clipboard.clear();
        clipboard.addAll(files);
        clipboardCut = cut;
        // the clipboard panel keeps each copied or cut group to paste again later
        com.velvatra.android.view.ClipboardView.getInstance(this).addItem(new ArrayList<>(files), cut);
        page.setSelectMode(false);
        toolbar.clearItems();
        for (MenuItem2 item : new ToolbarMenu(this).getItems()) {
            toolbar.appendItemView(item);
        }
    }

    /** The files held for pasting. */
    public List<FileEntry2> getClipboard() {
        return new ArrayList<>(clipboard);
    }

    public void clearClipboard() {
        clipboard.clear();
    }

    /** Copies (or moves, for cut files) the files into the shown folder; the folder is listed again once done. */
    public void paste(List<FileEntry2> files) {
        FileEntry2 target = getPasteTarget();
        if (target == null || files.isEmpty()) {
            return;
        }
        ActionLogUtil.copyFiles(this, files, target, !clipboardCut, false, new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(Task task, int oldStatus, int newStatus) {
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        refreshCurrentView();
                    }
                });
            }
        }, true);
    }

    /** Back to the browsing toolbar. */
    public void exitPasteMode() {
        showBrowseItems();
    }

    /** A menu entry that runs the action. */
    private MenuItem2 menuItem(int icon, int title, final Runnable action) {
        return new MenuItem2(icon, getString(title)).setClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                action.run();
                return true;
            }
        });
    }

    /**
     * The toolbar's menu: the sort and view grids, the clipboard while it holds files, the hidden
     * entries, and the privacy screens, each opened by its entry.
     */
    public ActionPanel showMenu() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(menuItem(R.drawable.toolbar_sort_name_ascending, R.string.action_sort, new Runnable() {
            @Override
            public void run() {
                fileActions.showSort();
            }
        }));
        items.add(menuItem(R.drawable.toolbar_check_interval, R.string.action_view, new Runnable() {
            @Override
            public void run() {
                fileActions.showViewMode();
            }
        }));
        if (com.velvatra.android.view.ClipboardView.hasItems) {
            items.add(menuItem(R.drawable.toolbar_paste, R.string.main_clipboard, new Runnable() {
                @Override
                public void run() {
                    openClipboard();
                }
            }));
        }
        items.add(menuItem(R.drawable.toolbar_search, R.string.action_search, new Runnable() {
            @Override
            public void run() {
                showSearchConditions();
            }
        }));
        items.add(menuItem(R.drawable.toolbar_hide, R.string.location_hidelist, new Runnable() {
            @Override
            public void run() {
                startActivitySafely(new Intent(FileExplorerActivity.this,
                        com.velvatra.android.pop.app.HideListActivity.class));
            }
        }));
        MenuItem2 userPlan = new MenuItem2(R.drawable.toolbar_property, getString(R.string.gdpr_user_plan_title))
                .setClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        new UserPlanLauncher(FileExplorerActivity.this).launch();
                        return true;
                    }
                });
        MenuItem2 privacy = new MenuItem2(R.drawable.toolbar_open, getString(R.string.gdpr_consent_terms))
                .setClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = new Intent(FileExplorerActivity.this, PrivacyDetailActivity.class);
                        intent.putExtra("pri_url", "file:///android_asset/es_privacy_content.html");
                        startActivitySafely(intent);
                        return true;
                    }
                });
        MenuItem2 settings = new MenuItem2(R.drawable.toolbar_setting, getString(R.string.settings))
                .setClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        startActivitySafely(new Intent(FileExplorerActivity.this, com.velvatra.android.pop.app.PopPreferenceActivity.class));
                        return true;
                    }
                });
        ActionPanel menu = new ActionPanel(this, true) {
            @Override
            public void onDismissed() {
            }
        };
        items.addAll(Arrays.asList(userPlan, privacy, settings));
        menu.setItems(items);
        return menu;
    }

    public BottomToolbar getToolbar() {
        return toolbar;
    }

    /**
     * Asks what to create in the folder (a folder or a file), then its name, and creates it. Only
     * a local folder can take new entries.
     */
    public void createNew(final String path, boolean folderFirst) {
        if (com.velvatra.fs.FileSystem.isServerList(path)) {
            // a list of servers takes a new server
            new com.velvatra.android.ui.dialog.NewConnectionDialog(this).show();
            return;
        }
        if (path == null || !(new File(path).isDirectory() || com.velvatra.fs.FileSystem.isNetPlace(path))) {
            showMessage(R.string.operation_not_supported_message);
            return;
        }
        final String[] kinds = {getString(R.string.category_folder), getString(R.string.category_file)};
        new BaseDialog.DialogBuilder(this)
                .setTitle(R.string.action_new)
                .setSingleChoiceItems(kinds, folderFirst ? 0 : 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        askNewName(path, which == 0);
                    }
                })
                .show();
    }

    private void askNewName(final String path, final boolean folder) {
        final EditText input = new EditText(this);
        input.setSingleLine();
        new BaseDialog.DialogBuilder(this)
                .setTitle(folder ? R.string.category_folder : R.string.category_file)
                .setView(input)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (com.velvatra.fs.FileSystem.isNetPlace(path)) {
                            createOnServer(path, name, folder);
                            dialog.dismiss();
                            return;
                        }
                        File target = new File(path, name);
                        boolean created = false;
                        if (!name.isEmpty() && name.indexOf('/') < 0 && !target.exists()) {
                            try {
                                created = folder ? target.mkdir() : target.createNewFile();
                            } catch (java.io.IOException e) {
                                created = false;
                            }
                        }
                        if (!created) {
                            showMessage(R.string.path_create_error);
                            return;
                        }
                        dialog.dismiss();
                        refreshCurrentView();
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, null)
                .show();
    }

    /** Creates the folder or the empty file on the server, off the main thread, then lists the folder again. */
    private void createOnServer(final String folder, final String name, final boolean isFolder) {
        new Thread() {
            @Override
            public void run() {
                com.velvatra.fs.FileSystem fs = com.velvatra.fs.FileSystem.getInstance();
                String target = (folder.endsWith("/") ? folder : folder + "/") + name;
                boolean created = false;
                if (!name.isEmpty() && name.indexOf('/') < 0) {
                    try {
                        if (isFolder) {
                            created = fs.mkdirs(target);
                        } else {
                            fs.openOutputStream(target, 0, false).close();
                            created = true;
                        }
                    } catch (java.io.IOException e) {
                        created = false;
                    }
                }
                final boolean done = created;
                postOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (!done) {
                            showMessage(R.string.path_create_error);
                        }
                        refreshCurrentView();
                    }
                });
            }
        }.start();
    }

    // Windows

    /** Opens the location in a new window and shows it; returns the window's index or -1. */
    public int openWindow(String path) {
        int index = windows.addWindow(path);
        if (index < 0) {
            ToastUtils.show(this, R.string.toast_max_window_count, Toast.LENGTH_SHORT);
            return -1;
        }
        ActivityTabs page = createPage(path);
        browserViews.add(page);
        pageContainer.addView(page.getRootView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        switchWindow(index);
        browsePage(page, path, null);
        return index;
    }

    public int addWindow(String path) {
        return openWindow(path);
    }

    /** Shows the window at the index. */
    public void openWindow(int index) {
        switchWindow(index);
    }

    public void switchWindow(int index) {
        if (!windows.selectWindow(index)) {
            return;
        }
        for (int i = 0; i < browserViews.size(); i++) {
            browserViews.get(i).setShown(i == index);
        }
        // a hidden home page hides the bottom bar; the folder pages show it again
        if (!(getCurrentPage() instanceof HomePage)) {
            showBottomBar(true);
        }
        tabBar.refresh(false);
        updateAddressBar();
    }

    /** Closes the window at the index; the last window stays open. */
    public boolean closeWindow(int index) {
        if (!windows.removeWindow(index)) {
            return false;
        }
        ActivityTabs page = browserViews.remove(index);
        pageContainer.removeView(page.getRootView());
        page.onDestroy();
        switchWindow(windows.getCurrentIndex());
        return true;
    }

    public boolean removeWindow(int index) {
        return closeWindow(index);
    }

    private com.velvatra.android.ui.topclassify.ClassifyPageFactory classifyPages;

    /** The category pages (pictures, music, video, books) shown above the category lists. */
    public com.velvatra.android.ui.topclassify.ClassifyPageFactory getClassifyManager() {
        if (classifyPages == null) {
            classifyPages = new com.velvatra.android.ui.topclassify.ClassifyPageFactory(this);
        }
        return classifyPages;
    }

    public WindowGroup getWindowGroup() {
        return windows;
    }

    public WindowGroup getTabManager() {
        return windows;
    }

    public WindowGroup getWindowListManager() {
        return windows;
    }

    public TabBar getTabBar() {
        return tabBar;
    }

    /** A picture of the window's page, for the window switcher. */
    public Bitmap getWindowSnapshot(int index) {
        if (index < 0 || index >= browserViews.size()) {
            return null;
        }
        View view = browserViews.get(index).getRootView();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    // Pages and locations

    private ActivityTabs createPage(String path) {
        BrowserConfig config = new BrowserConfig();
        ActivityTabs.FileViewCallback callback = new ActivityTabs.FileViewCallback() {
            @Override
            public void onBrowseFinished(ActivityTabs view, boolean success) {
                int index = browserViews.indexOf(view);
                if (index < 0) {
                    return;
                }
                windows.getWindow(index).setPath(view.getPath());
                if (index == windows.getCurrentIndex()) {
                    updateAddressBar();
                    tabBar.refresh(false);
                }
            }
        };
        if (PathUtils.isDownloadCategoryPath(path)) {
            final app.ui.TaskListView tasks = new app.ui.TaskListView(this, config, callback);
            // a long press (or a row's more icon) selects the task for the selection's actions
            tasks.setOnItemLongClickListener(new FeaturedGridViewWrapper.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(android.support.v7.widget.RecyclerView view, View itemView,
                        int position, boolean fromKey, boolean fromTouch) {
                    tasks.toggleSelection(position);
                    tasks.setSelectMode(true);
                    showSelectionItems();
                    return true;
                }
            });
            return tasks;
        }
        if (HOME_PATH.equals(path)) {
            return new HomePage(this, config, callback);
        }
        if (ANALYSIS_PATH.equals(path)) {
            return new AnalysisPage(this, config, callback);
        }
        if (LOG_PATH.equals(path)) {
            return new LogView(this, config, callback);
        }
        if (ENCRYPT_PATH.equals(path)) {
            return new EncryptListView(this, config, callback);
        }
        if (CAST_DEVICE_PATH.equals(path)) {
            return new CastDevicePage(this, config, callback);
        }
        if (PathUtils.isFileSendPath(path)) {
            // the file transfer's page: send, receive and the transfer history
            return new com.velvatra.android.view.SendHomeFragment(this, config, callback);
        }
        if (PathUtils.isArchiveFile(path)) {
            // an archive file is browsed as a folder of its entries
            return new ArchiveBrowserView(this, config, callback);
        }
        if (PathUtils.isAppCategoryPath(path)) {
            // the app manager: its category dropdown stands in the address bar before it lists
            AppCategoryView apps = new AppCategoryView(this, config, callback);
            apps.setupCategoryBar();
            apps.setFileClickListener(new ActivityTabs.FileClickListener() {
                @Override
                public void onFileClick(FileEntry2 file) {
                    if (file instanceof AppFile) {
                        new PropertyDialog2(FileExplorerActivity.this, (AppFile) file).show();
                    } else {
                        openFile(file.getName(), file.getPath());
                    }
                }
            });
            return apps;
        }
        final BaseFolderGridView page = FINDER_PATH.equals(path) ? new FinderFragment(this, config, callback)
                : new FolderGridView(this, config, callback);
        page.setMode(AppSettings.getInstance().getViewMode());
        page.setOnDataChangedListener(selectionObserver);
        page.setDragController(dragController);
        page.setFileClickListener(new ActivityTabs.FileClickListener() {
            @Override
            public void onFileClick(FileEntry2 file) {
                if (PathUtils.isArchiveFile(file.getPath()) && PathUtils.isLocalPath(file.getPath())) {
                    // an archive is browsed as a folder of its entries
                    openPath(file.getPath());
                    return;
                }
                openFile(file.getName(), file.getPath());
            }
        });
        // a long press ticks the entry and starts selecting
        page.setOnItemLongClickListener(new FeaturedGridViewWrapper.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.support.v7.widget.RecyclerView view, View itemView, int position,
                    boolean fromKey, boolean fromTouch) {
                // a long press on a ticked entry drags the ticked entries; a folder takes them
                if (page.isSelectMode() && page.isSelected(position)) {
                    dragController.startDrag(page.getSelectedFiles(), new com.velvatra.android.ui.drag.DragOptions());
                    return true;
                }
                if (!page.isSelectMode()) {
                    page.setSelectMode(true);
                    showSelectionItems();
                }
                page.selectItem(position);
                page.notifyDataChanged();
                return true;
            }
        });
        if (PathUtils.isLocalPath(path)) {
            app.ui.AutoBackupBanner.show(page);
        }
        return page;
    }

    /** Opens the location in the shown window. */
    public void openPath(String path) {
        openPath(path, null);
    }

    public void openPath(String path, TypedMap extras) {
        ActivityTabs page = getCurrentPage();
        if (page == null || path == null) {
            return;
        }
        if (page instanceof HomePage != HOME_PATH.equals(path)
                || page instanceof AnalysisPage != ANALYSIS_PATH.equals(path)
                || page instanceof LogView != LOG_PATH.equals(path)
                || page instanceof EncryptListView != ENCRYPT_PATH.equals(path)
                || page instanceof CastDevicePage != CAST_DEVICE_PATH.equals(path)
                || page instanceof com.velvatra.android.view.SendHomeFragment != PathUtils.isFileSendPath(path)
                || page instanceof ArchiveBrowserView != PathUtils.isArchiveFile(path)
                || page instanceof AppCategoryView != PathUtils.isAppCategoryPath(path)
                || page instanceof app.ui.TaskListView != PathUtils.isDownloadCategoryPath(path)
                || page instanceof FinderFragment != FINDER_PATH.equals(path)) {
            // The home page and the folder pages are different pages: the window gets the one
            // that shows the location.
            int index = browserViews.indexOf(page);
            pageContainer.removeView(page.getRootView());
            page.onDestroy();
            if (page instanceof ArchiveBrowserView) {
                // leaving an archive counts for its rate prompt
                app.ui.FeedbackPrompts.promptExitCompress(this);
            }
            page = createPage(path);
            browserViews.set(index, page);
            pageContainer.addView(page.getRootView(), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.setShown(true);
        }
        browsePage(page, path, extras);
    }

    /** The home page names no file: it loads its feed, and its window shows it. */
    private void browsePage(ActivityTabs page, String path, TypedMap extras) {
        if (page instanceof HomePage) {
            page.refresh(true);
            windows.getWindow(browserViews.indexOf(page)).setPath(HOME_PATH);
            updateAddressBar();
            tabBar.refresh(false);
        } else if (page instanceof AnalysisPage || page instanceof LogView
                || page instanceof EncryptListView
                || page instanceof CastDevicePage) {
            // The analysis, the log, the encrypted files and the cast devices are no folders: their
            // pages go to a location of their own.
            page.openLocation(path, extras);
        } else if (page instanceof ArchiveBrowserView) {
            ((ArchiveBrowserView) page).showFiles(path, extras);
        } else if (page instanceof FinderFragment) {
            // the folder the search was opened on, through the finder's filter
            ((FinderFragment) page).setFileFilter(FinderManager.getInstance().buildFilter());
            page.browseTo(searchPath, extras);
        } else if (page instanceof app.ui.TaskListView) {
            // The task list shows the task manager's tasks, no folder: its window keeps the location.
            ((app.ui.TaskListView) page).openPath(path, extras);
            windows.getWindow(browserViews.indexOf(page)).setPath(path);
            updateAddressBar();
        } else {
            page.browseTo(path, extras);
        }
    }

    public void openNetPath(String path) {
        openPath(path);
    }

    /** Gets the screen ready to show another location: the drawer closes and selection ends. */
    public void prepareNavigation() {
        drawer.close();
        ActivityTabs page = getCurrentPage();
        if (page != null && page.isSelectMode()) {
            page.setSelectMode(false);
        }
    }

    /** Leaves a cleaner page shown in the main screen for the home page. */
    public void exitCleaner() {
        openPath("#home_page#");
    }

    /** The folder the finder popup searches: the shown local folder, else the storage. */
    private String searchPath;

    /** The finder popup: filters (type, size, date) over the shown location. */
    public void showSearch() {
        String path = getCurrentPath();
        searchPath = path != null && new File(path).isDirectory() ? path : PathUtils.getStoragePath();
        FinderManager.getInstance().show(this, searchPath);
    }

    /** The search by size and date (SearchConditionDialog): its OK lists what it found at search://. */
    private void showSearchConditions() {
        String path = getCurrentPath();
        Intent intent = new Intent();
        intent.putExtra("CURRENT_WORKING_PATH", path != null && new File(path).isDirectory() ? path : PathUtils.getStoragePath());
        intent.putExtra("SEARCH_TABID", windows.getCurrentIndex());
        new app.ui.SearchConditionDialog(this, intent).setListener(new app.ui.SearchConditionDialog.SearchListener() {
            @Override
            public void onResult(Intent pars) {
                if (pars != null) {
                    openPath("search://" + pars.getStringExtra("SEARCH_PATTERN"));
                }
            }
        }).show();
    }

    public void openFolder(String path) {
        openPath(path);
    }

    /**
     * Opens a file: an archive as a folder of its entries; another file with the app associated with
     * its type (AssociateAppDialog) or kept for it (OpenRecommActivity's "always"), else with the app
     * the user picks from those that open its type.
     */
    public void openFile(String name, String path) {
        if (PathUtils.isArchiveFile(path)) {
            openPath(path);
            return;
        }
        String mime = com.velvatra.android.util.MimeTypeUtils.getMimeType(name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), mime == null ? "*/*" : mime);
        FileEntry2 file = com.velvatra.fs.FileSystem.getInstance().getFileEntry(path);
        app.ui.CacheManager.AssociationResult associated = file == null ? null
                : app.ui.CacheManager.getInstance().getAssociation(file);
        String ext = PathUtils.getExtension(name);
        com.velvatra.android.pop.view.utils.AppChooser.AppChoiceKey kept = ext == null || ext.isEmpty() ? null
                : com.velvatra.android.pop.view.utils.AppChooser.getDefaultApp(this, ext);
        if (associated == null && kept == null) {
            com.velvatra.android.pop.app.OpenRecommActivity.start(this, path, intent);
            return;
        }
        intent.setDataAndType(com.velvatra.android.util.FileUriUtils.getUriForFile(this, new File(path)), intent.getType());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (associated != null) {
            intent.setPackage(associated.packageName);
        } else {
            intent.setClassName(kept.packageName, kept.className);
        }
        startActivitySafely(intent);
    }

    /** Goes to the shown folder's parent; false when the page is at its top. */
    public boolean goUp() {
        ActivityTabs page = getCurrentPage();
        return page instanceof BaseFolderGridView && ((BaseFolderGridView) page).goUp();
    }

    public ActivityTabs getCurrentPage() {
        int index = windows.getCurrentIndex();
        return index >= 0 && index < browserViews.size() ? browserViews.get(index) : null;
    }

    public ActivityTabs getActivityTabs() {
        return getCurrentPage();
    }

    public ActivityTabs getCurrentFileView() {
        return getCurrentPage();
    }

    public ActivityTabs getFileFragment() {
        return getCurrentPage();
    }

    public ActivityTabs getCurrentFragment() {
        return getCurrentPage();
    }

    public ActivityTabs getTabs() {
        return getCurrentPage();
    }

    public String getCurrentPath() {
        ActivityTabs page = getCurrentPage();
        return page != null ? page.getPath() : null;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public void refreshCurrentView() {
        ActivityTabs page = getCurrentPage();
        if (page != null) {
            page.refresh(true);
        }
    }

    public void reload() {
        refreshCurrentView();
    }

    /** Builds the screen anew, for a changed setting that its views read once. */
    public void restart() {
        recreate();
    }

    /** Starts the app over from its launcher. */
    public void restartApp() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivitySafely(launch);
        }
        finish();
    }

    /** Redraws the toolbar's labels after a setting changed them. */
    public void refreshToolbar() {
        toolbar.refreshLabels();
    }

    public void refreshFileList() {
        refreshCurrentView();
    }

    public void refreshList() {
        refreshCurrentView();
    }

    /** Shows the shown page's location in the address bar, which is hidden on the home page. */
    private void updateAddressBar() {
        String path = getCurrentPath();
        addressBar.setCurrentPath(path);
        // the premium crown shows on the home page and local folders
        tabBar.updatePremiumVisibility(path);
        View container = findViewById(R.id.address_bar_container);
        // hidden until the location's action shows it (the Analyze button of a storage or category page)
        findViewById(R.id.address_bar_analysis_btn).setVisibility(View.GONE);
        if (!AddressBarPathBuilder.shouldShow(getCurrentPage(), path)) {
            container.setVisibility(View.GONE);
            return;
        }
        // the location's action beside the bar: "New" on the network places, "clear all" in the recycle bin
        addressBarController.refreshAddressBar(getCurrentPage(), path);
        // the screen keeps its own look of the bar and its way of going up
        addressBar.setIsBroadMode(false);
        addressBar.setDrawableRes(addressBarStyle);
        addressBar.setOnAddressBarClickListener(addressBarClickListener);
        container.setVisibility(View.VISIBLE);
        addressPaths.clear();
        List<String> names = new ArrayList<>();
        AddressBarPathBuilder.buildPaths(this, getCurrentPage(), path, addressPaths, names);
        addressBar.setDisplayPaths(names.toArray(new String[0]));
        // the deepest folder stays in view
        final HorizontalScrollView scroll = (HorizontalScrollView) findViewById(R.id.scrollView);
        // the app manager shows its category dropdown in place of the path
        if (getCurrentPage() instanceof AppCategoryView) {
            getCurrentPage().setupCategoryBar();
        } else {
            scroll.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_app_catgory).setVisibility(View.GONE);
        }
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    // Paste

    /** The folder pasted files go to: the shown local folder, or null elsewhere. */
    public FileEntry2 getPasteTarget() {
        ActivityTabs page = getCurrentPage();
        FileEntry2 folder = page != null ? page.getCurrentFile() : null;
        return folder != null && folder.isDirectory() ? folder : null;
    }

    public boolean canPaste() {
        FileEntry2 target = getPasteTarget();
        return target != null && (com.velvatra.fs.FileSystem.isNetPlace(target.getPath())
                || new File(target.getPath()).canWrite());
    }

    public boolean isPasteAllowed() {
        return canPaste();
    }

    /** Lists the target folder again once a paste has been queued. */
    /** The clipboard's paste was chosen: its panel closes, and the queued paste runs then. */
    public void onPasteDone() {
        closeClipboard();
        refreshCurrentView();
    }

    // Selection and bars

    public void startSelectMode() {
        ActivityTabs page = getCurrentPage();
        if (page != null) {
            page.setSelectMode(true);
        }
    }

    /** A log's ticked files get the selection toolbar, as a folder's do. */
    public void startSelection() {
        startSelectMode();
        showSelectionItems();
    }

    public void onSelectionCleared() {
        selectedFiles.clear();
    }

    public void showBottomBar(boolean show) {
        bottomBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void updateActionBar(boolean show) {
        findViewById(R.id.toolbar_top).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public Rect getAnchorRect() {
        Rect rect = new Rect();
        pageContainer.getGlobalVisibleRect(rect);
        return rect;
    }

    // Helpers for other screens

    public void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(this, R.string.operation_not_supported_message, Toast.LENGTH_SHORT);
        }
    }

    public void postOnUi(Runnable r) {
        handler.post(r);
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void showMessage(int resId) {
        ToastUtils.show(this, resId, Toast.LENGTH_SHORT);
    }

    private android.app.Dialog clipboardPanel;
    private NavigationDrawer.DrawerCloseCallback rightCloseCallback;

    /** Shows the clipboard panel: the groups of copied and cut files, to paste or drop them. */
    public void openClipboard() {
        if (isClipboardOpen()) {
            return;
        }
        View view = com.velvatra.android.view.ClipboardView.getInstance(this).getView();
        if (view.getParent() != null) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        clipboardPanel = new android.app.Dialog(this);
        clipboardPanel.setContentView(view);
        clipboardPanel.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface dialog) {
                NavigationDrawer.DrawerCloseCallback callback = rightCloseCallback;
                rightCloseCallback = null;
                if (callback != null) {
                    callback.onClosed(view);
                }
            }
        });
        clipboardPanel.show();
    }

    public boolean isClipboardOpen() {
        return clipboardPanel != null && clipboardPanel.isShowing();
    }

    public void closeClipboard() {
        if (isClipboardOpen()) {
            clipboardPanel.dismiss();
        }
    }

    /** Runs once, when the clipboard panel next closes. */
    public void setRightCloseCallback(NavigationDrawer.DrawerCloseCallback callback) {
        rightCloseCallback = callback;
    }

    public View getSwitcherRoot() {
        return findViewById(R.id.drawer_layout);
    }
}
