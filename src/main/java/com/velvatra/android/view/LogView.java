/*
 * Lists logged files in a tab, with a LogListManager loading entries into the RecyclerView and
 * reporting back through a callback that switches between the progress, empty and list views. Two
 * chooser rows open a file-type dialog and an APK-source dialog. Confirming either dialog stores
 * the choice here, sets a filter on the manager (type 1 for a file-type map, 2 for APK paths, 0
 * for none) and reloads from scratch. initViews creates the manager before the chooser views are
 * bound. onLoadArguments then resets the filters, decides from the input key and stored counters
 * whether the settings banner appears, and loads. After each load a reminder dialog may follow a
 * newly confirmed filter; the changed flags are cleared once a reminder shows, on resume reset and
 * by resetFilters.
 */
package com.velvatra.android.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.biz.cards.cardfactory.CardAdapter;
import com.velvatra.android.biz.cards.cardfactory.CmsCardChangeListener;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.PopPreferenceActivity;
import com.velvatra.android.pop.app.log.LogAppManager;
import com.velvatra.android.pop.app.log.LogChooseFileTypeItem;
import com.velvatra.android.pop.app.log.LogFileTypeUtils;
import com.velvatra.android.pop.app.log.LogListManager;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.velvatra.android.ui.floatingwindows.FloatingWindowPages;
import com.velvatra.android.ui.navigation.NaviListPanel;
import com.velvatra.android.ui.preference.TabletSettingsActivity;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.TypedMap;
import com.velvatra.android.widget.ApkReminderDialog;
import com.velvatra.android.widget.ApkSelectDialog;
import com.velvatra.android.widget.FileTypeChooseDialog;
import com.velvatra.android.widget.NewFileReminderDialog;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;

import app.ui.BrowserConfig;
import app.ui.FeedbackPrompts;
import app.ui.LandingSceneNotification;
import app.ui.NewFileNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the file log, with pull to refresh and filters by file type and APK source.
 */
public class LogView extends ActivityTabs {
    /**
     * The time of dismissing toast
     */
    private static final long TOAST_DISMISS_SECTIONS = 1500;
    /**
     * Source key taken from the "input" extra (empty string when absent). It picks the banner
     * text, which stored counters and closed flag apply, and which settings screen the banner
     * button opens.
     */
    private String input = null;
    private RecyclerView logList;
    private TextView emptyView;
    private LinearLayout progressView;
    private TextView toastView;
    private View topBanner;
    private TextView topMessage;
    private TextView analyzeButton;
    private Button closeButton;
    /**
     * Created in initFilterDialogs during initViews. Every load, filter, selection and release
     * call goes through it, so those paths assume initViews has already run.
     */
    private LogListManager logManager;

    private TextView fileTypeLabel;
    private TextView apkFromLabel;
    private LinearLayout fileTypeChooser;
    private LinearLayout apkFromChooser;
    private ImageView fileTypeArrow;
    private ImageView apkFromArrow;
    private FileTypeChooseDialog fileTypeFilterDialog;
    /**
     * Set when a file-type choice is confirmed. showFileTypeReminder shows nothing unless it is
     * true, and clears it after showing, so a reminder appears at most once per confirmation.
     */
    private boolean fileTypeChanged;
    private NewFileReminderDialog fileTypeReminderDialog;
    private ApkSelectDialog apkFilterDialog;
    /**
     * The APK-source counterpart of fileTypeChanged, read and cleared by showApkReminderIfNeeded.
     */
    private boolean apkChanged;
    /**
     * Handed to every new ApkSelectDialog so it opens knowing whether a source filter is active.
     * It stays true after the first confirmation until resetFilters.
     */
    private boolean apkFilterApplied;
    private String fileTypeCategory;
    private String apkFromCategory;
    /**
     * Map returned by the file-type dialog and passed to the manager. A non-empty map after a load
     * is what leads to the file-type reminder check.
     */
    private HashMap<Integer, Integer> selectedFileTypes = new HashMap<>();
    /**
     * Passed into each new file-type dialog so it reopens with the previous choice. It is replaced
     * by the dialog's list on confirm and rebuilt from LogFileTypeUtils by resetFilters.
     */
    private List<LogChooseFileTypeItem> fileTypeItems = LogFileTypeUtils.getFileTypeItems(context);
    /**
     * Filled from the APK dialog. When it is non-empty after a load, the APK reminder check runs;
     * it also feeds the reminder dialog and the next APK dialog.
     */
    private ArrayList<LogChooseFileTypeItem> apkNewFileItems = new ArrayList<>();
    private ArrayList<LogChooseFileTypeItem> apkFromItems = new ArrayList<>();
    private ApkReminderDialog apkReminderDialog;

    private SwipeRefreshLayout refreshLayout;

    public LogView(Activity activity, BrowserConfig config, ActivityTabs.FileViewCallback callback) {
        super(activity, config, callback);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log;
    }

    @Override
    protected void initViews() {
        // Each view is looked up before any listener that touches it is installed.
        logList = (RecyclerView) findView(R.id.log_lst);
        emptyView = (TextView) findView(R.id.log_emp);
        progressView = (LinearLayout) findView(R.id.log_prg);
        fastScroller = (VerticalRecyclerViewFastScroller) findView(R.id.fast_scroller);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.log_refresh_layout);
        toastView = (TextView) findView(R.id.log_toast);

        if (fastScroller != null) {
            fastScroller.setRecyclerView(logList);

            // Below API 14 the custom scroller is hidden and the list's own scrollbar is used.
            // Otherwise the scroller follows list scrolling, starts invisible, and the built-in
            // bar is switched off so only one bar shows.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fastScroller.setVisibility(View.GONE);
                logList.setVerticalScrollBarEnabled(true);

            } else {
                logList.addOnScrollListener(fastScroller.getOnScrollListener());
                fastScroller.setVisibility(View.INVISIBLE);
                logList.setVerticalScrollBarEnabled(false);
            }
        }

        topBanner = findView(R.id.log_top);
        topMessage = (TextView) findView(R.id.tv_first);
        analyzeButton = (TextView) findView(R.id.btn_analyze);
        analyzeButton.setBackgroundResource(R.drawable.btn_60_02_selector);

        closeButton = (Button) findView(R.id.btn_close);
        analyzeButton.setText(R.string.log_top_txt_btn);
        analyzeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any input other than the floating-window key records the notification banner as
                // closed. The banner then hides and openSettingsForInput opens the screen matching
                // the input, if any.
                if (FloatingWindowPages.inputKey.equals(input)) {
                    AppSettings2.getInstance().setFloatLogTopClosed();
                } else {
                    AppSettings2.getInstance().setNotificationLogTopClosed();
                }
                topBanner.setVisibility(View.GONE);
                openSettingsForInput();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing records the floating-window closed flag whatever the current input is.
                AppSettings2.getInstance().setFloatLogTopClosed();
                topBanner.setVisibility(View.GONE);
            }
        });

        // Must come before bindFilterViews and before any refresh, because both lead to logManager
        // calls.
        initFilterDialogs();

        refreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.es_blue));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull empties the list and forces a reload. The spinner is stopped in
                // onCountChanged once the new count arrives.
                logManager.clearAndRefresh();
                logManager.setCloudOnly(true);
                logManager.loadLogs(true);
            }
        });

        bindFilterViews();
    }

    /**
     * Creates the list manager over logList and installs the callback that drives every visibility
     * change of the page.
     */
    private void initFilterDialogs() {
        logManager = new LogListManager(context, logList);
        logManager.setCallback(new LogListManager.LogCallback() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                // The progress view is made visible only when isLoading is false. In both cases
                // the empty view and the list are hidden until onCountChanged picks one of them.
                if (!isLoading) {
                    progressView.setVisibility(View.VISIBLE);
                }
                emptyView.setVisibility(View.GONE);
                logList.setVisibility(View.GONE);
            }

            @Override
            public void onCountChanged(int count, int newFilesNumber) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                // Example: newFilesNumber 3 fills the plural string with 3 and shows the toast; 0
                // or less leaves the toast untouched.
                if (newFilesNumber > 0) {
                    toastView.setText(
                            context.getResources().getQuantityString(
                                    R.plurals.log_new_count, newFilesNumber, newFilesNumber));
                    showNewCountToast();
                }

                updateLoadingState();
                progressView.setVisibility(View.GONE);
                // A count of 0 shows the empty view; any positive count shows the list.
                if (count > 0) {
                    emptyView.setVisibility(View.GONE);
                    logList.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    logList.setVisibility(View.GONE);
                }
                // Each reminder method also returns early unless its changed flag is set, so a
                // merely non-empty selection is not enough.
                if (selectedFileTypes.size() != 0) {
                    showFileTypeReminder();
                }
                if (apkNewFileItems.size() != 0) {
                    showApkReminderIfNeeded();
                }
            }
        });
        logManager.setCardListener(new CmsCardChangeListener() {});
    }

    /**
     * Always opens a fresh dialog. The arrow turns from 180 to 0 while the dialog is up, and the
     * dismiss listener turns it back to 180.
     */
    private void toggleFileTypeDialog() {

        showFileTypeDialog();
        fileTypeArrow.setRotation(0);
    }

    private void toggleApkDialog() {
        showApkDialog();
        apkFromArrow.setRotation(0);
    }

    private void showFileTypeDialog() {
        // A new dialog is built on each open, seeded with the current fileTypeItems.
        fileTypeFilterDialog = new FileTypeChooseDialog(
                context,
                new FileTypeChooseDialog.OnSelectionConfirmedListener() {
                    @Override
                    public void onSelectionConfirmed(String fileType, HashMap<Integer, Integer> map,
                            List<LogChooseFileTypeItem> list) {
                        // An empty category keeps the previous label, but the map and list from
                        // the dialog are still applied and the log reloads.
                        if (!TextUtils.isEmpty(fileType)) {
                            fileTypeCategory = fileType;
                            fileTypeLabel.setText(fileTypeCategory);
                        }
                        fileTypeChanged = true;
                        selectedFileTypes = map;
                        fileTypeItems = list;
                        logManager.setFilterMap(map);
                        // Filter type 1 selects the map filter. The list is cleared before the
                        // forced load, so old entries are not mixed with filtered ones.
                        logManager.setFilterType(1);
                        logManager.clearAndRefresh();
                        logManager.setCloudOnly(true);
                        logManager.loadLogs(true);
                    }
                }, fileTypeItems);
        fileTypeFilterDialog.show();
        StatisticsManager.getInstance()
                .logEvent("filetype_select_show", "show");
        fileTypeFilterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ViewCompat.setRotation(fileTypeArrow, 180.0f);
                // Restores the host window to full opacity when the dialog closes.
                setWindowAlpha(1f);
            }
        });
        fileTypeFilterDialog.setOnKeyListener(fileTypeFilterDialog.onKeyListener);
    }

    private void showApkDialog() {
        apkFilterDialog = new ApkSelectDialog(
                context,
                new ApkSelectDialog.ApkSelectListener() {
                    @Override
                    public void onSelected(String apkFrom, ArrayList<String> pathList,
                            List<LogChooseFileTypeItem> list,
                            List<LogChooseFileTypeItem> list1) {
                        // As with file types, an empty source name keeps the old label while the
                        // new paths are still applied.
                        if (!TextUtils.isEmpty(apkFrom)) {
                            apkFromCategory = apkFrom;
                            apkFromLabel.setText(apkFromCategory);
                        }
                        apkChanged = true;
                        apkFilterApplied = true;
                        // These casts need the dialog to hand back ArrayList instances; any other
                        // List type would throw ClassCastException here.
                        apkNewFileItems = (ArrayList<LogChooseFileTypeItem>) list;
                        apkFromItems = (ArrayList<LogChooseFileTypeItem>) list1;
                        logManager.setFilterPaths(pathList);
                        // Filter type 2 filters by the chosen path list instead of the file-type
                        // map.
                        logManager.setFilterType(2);
                        logManager.clearAndRefresh();
                        logManager.setCloudOnly(true);
                        logManager.loadLogs(true);
                    }
                }, apkFilterApplied, apkNewFileItems, apkFromItems);
        apkFilterDialog.show();
        StatisticsManager.getInstance().logEvent("apk_select_show", "show");
        apkFilterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ViewCompat.setRotation(apkFromArrow, 180.0f);
                setWindowAlpha(1f);
            }
        });

        apkFilterDialog.setOnKeyListener(apkFilterDialog.keyListener);
    }

    /**
     * Works on the static FileExplorerActivity instance rather than on context, and does nothing
     * when that instance is null. 1f is fully opaque.
     */
    private void setWindowAlpha(float v) {
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        if (null != activity) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = v;
            activity.getWindow().setAttributes(params);
        }
    }

    private void bindFilterViews() {
        fileTypeChooser = (LinearLayout)findView(R.id.ll_file_type_choose_content);
        apkFromChooser = (LinearLayout)findView(R.id.ll_apk_from_choose_content);
        fileTypeArrow = (ImageView) findView(R.id.iv_file_name_down_arrow);
        apkFromArrow = (ImageView) findView(R.id.iv_apk_from_icon_down_arrow);
        // 180 is the resting rotation while no chooser dialog is open.
        fileTypeArrow.setRotation(180);
        apkFromArrow.setRotation(180);

        fileTypeChooser.setOnClickListener(new View.OnClickListener() { //文件类型筛选按钮
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().logEvent(
                        "filetype_select_button_click", "click");
                toggleFileTypeDialog();
            }
        });
        apkFromChooser.setOnClickListener(new View.OnClickListener() { //来源筛选
            @Override
            public void onClick(View view) {
                StatisticsManager.getInstance().logEvent(
                        "apk_select_button_click", "click");
                toggleApkDialog();
            }
        });

        fileTypeLabel = (TextView)findView(R.id.tv_file_name_catgory);
        apkFromLabel = (TextView)findView(R.id.tv_apk_from_catgory);
        // Labels are restored from the last confirmed categories, or fall back to the "all"
        // strings when nothing was chosen.
        if (fileTypeCategory != null) {
            fileTypeLabel.setText(fileTypeCategory);
        } else {
            fileTypeLabel.setText(context.getString(R.string.log_choose_all_file_type));
        }

        if (apkFromCategory != null) {
            apkFromLabel.setText(apkFromCategory);
        } else {
            apkFromLabel.setText(context.getString(R.string.log_choose_all_apks_type));
        }
    }

    /**
     * Shows the toast and hides it 1500 ms later. Each call posts its own runnable, so a second
     * toast shown within that time is hidden by the first call's runnable.
     */
    private void showNewCountToast() {
        toastView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastView.getVisibility() == View.VISIBLE) {
                    toastView.setVisibility(View.GONE);
                }
            }
        }, TOAST_DISMISS_SECTIONS);
    }

    @Override
    protected void onInitDone() {

    }

    @Override
    protected void onLoadArguments(FileEntry2 file, TypedMap extras) {

        // Without extras the banner and ad stay off, filters are kept, and the log still loads.
        boolean isShowTopBanner = false;
        boolean isShowAd = false;
        if (extras != null) {
            isShowAd = extras.getBoolean("showAd");
            isShowTopBanner = extras.getBoolean("showSetting");
            input = extras.getString("input", "");
            // Each known input logs its own page-show event; an unknown input logs nothing.
            if (FloatingWindowPages.inputKey.equals(input)) {
                Logger.e("myUpload", "logger_page_show input from float ");
                StatisticsManager.getInstance().logEvent("newfile_logger_page_show",
                        "newfile_logger_page_show");
            } else if (NewFileNotifier.inputKey.equals(input)) {
                StatisticsManager.getInstance().logEvent("newfilenoti_logger_page_show",
                        "newfilenoti_logger_page_show");
            } else if ("sd_notification".equals(input)) {
                StatisticsManager.getInstance().logEvent("sdnoti_log_click",
                        "click"); //sd notification click into
            } else if (LandingSceneNotification.appFilesLogKey.equals(input)) {
                StatisticsManager.getInstance()
                        .logEvent("logger_appsum_show", "show");
            } else if (LandingSceneNotification.unknownFilesLogKey.equals(input)) {
                StatisticsManager.getInstance().logEvent("logger_spacesum_show",
                        "show");
            }else if(LogAppManager.logAppPsKey.equals(input)){
                StatisticsManager.getInstance().logEvent("logger_app_ps_show",
                        "show");
            }
            // Opening with arguments returns the list to the top before the filters are cleared
            // and the log reloaded.
            logList.scrollToPosition(0);
            resetFilters();// filters are reset whenever the page is opened with arguments
        }

        // Ad settings are applied before the load so the first load already uses them.
        logManager.setAdConfig("lib_log", isShowAd);
        updateTopBanner(isShowTopBanner);
        logManager.loadLogs(true);
    }

    @Override
    protected void onPageSelected(int index) {
    }

    @Override
    public void setUserVisibleState(boolean isVisibleToUser) {
        // The visibility flag is passed straight through as the force flag of loadLogs.
        logManager.loadLogs(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded for the case where the view is destroyed before initViews created the manager. A
        // CardAdapter is released before the manager itself.
        if (logManager != null) {
            RecyclerView.Adapter adapter = logManager.getAdapter();
            if (adapter != null && adapter instanceof CardAdapter) {
                ((CardAdapter) adapter).release();
            }
            logManager.release();
        }
        FeedbackPrompts.onPageDestroyed(context);
    }

    @Override
    public String getPath() {
        return "log://";
    }

    @Override
    public FileEntry2 getRootDirectory() {
        if (rootDirectory == null) {
            rootDirectory = new CustomNameFile("log://");
        }
        return rootDirectory;
    }

    @Override
    protected void onResumeReset() {
        super.onResumeReset();
        // Clears the changed flags so no reminder dialog appears for a choice confirmed before the
        // reset.
        apkChanged = false;
        fileTypeChanged = false;
    }

    @Override
    public List<FileEntry2> getFileList() {
        return logManager.getFiles();
    }

    @Override
    public int getFileCount() {
        // Returns 0 when the manager has no file list.
        if (getFileList() != null) {
            return getFileList().size();
        }
        return 0;
    }


    @Override
    public void setActive(boolean isActive) {
        super.setActive(isActive);
        // Only the transition to inactive is passed on to the manager.
        if (!isActive) {
            logManager.onInactive();
        }
    }

    /** The log lists its files again, as after a job on them; without force it only drops the gone ones. */
    @Override
    public void refresh(boolean force) {
        logManager.loadLogs(force);
    }

    @Override
    public void setSelectMode(boolean enter) {
        super.setSelectMode(enter);
        if (!enter) {
            // leaving select mode unticks the log's files
            logManager.clearSelection();
        }
    }

    @Override
    public List<FileEntry2> getSelectedFiles() {
        // Returns a new ArrayList, so callers may modify it without touching the manager's
        // selection list.
        return new ArrayList<>(logManager.getSelectedFiles());
    }

    /**
     * On "yes" the dialog closes, the stored log is cleared through AppSettings, and the list is
     * force-reloaded. "No" only closes the dialog.
     */
    public void showClearLogDialog() {
        final BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(context);
        builder.setTitle(context.getString(R.string.message_alert));
        builder.setMessage(context.getString(R.string.log_dialog_message));
        builder.setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                AppSettings.getInstance().clearLog();
                logManager.loadLogs(true);
            }
        });
        builder.setNegativeButton(R.string.confirm_no, null);
        builder.show();
    }

    private void updateTopBanner(boolean isShowTopBanner) {
        // A false request hides the banner without reading or changing any stored counter.
        if (!isShowTopBanner) {
            topBanner.setVisibility(View.GONE);
            return;
        }
        boolean shouldShowTopBanner = true;
        String message = FexApplication.getInstance().getString(R.string.log_top_txt_msg);

        // For the floating-window and notification inputs, the banner is suppressed once its
        // closed flag is set or once it has been shown twice. Example: a float input with count 1
        // and not closed shows the banner and raises the count to 2; the next opening hides it.
        if (FloatingWindowPages.inputKey.equals(input)) {
            boolean settingsClicked = AppSettings2.getInstance().isFloatLogTopClosed();
            int displayTimes = AppSettings2.getInstance().getFloatLogTopShowCount();
            if (settingsClicked) {
                shouldShowTopBanner = false;
            } else if (displayTimes >= 2) {
                shouldShowTopBanner = false;
            }
        } else if (NewFileNotifier.inputKey.equals(input)) {
            message = FexApplication.getInstance().getString(R.string.log_top_txt_msg_notification);
            boolean settingsClicked = AppSettings2.getInstance().isNotificationLogTopClosed();
            int displayTimes = AppSettings2.getInstance().getNotificationLogTopShowCount();
            if (settingsClicked) {
                shouldShowTopBanner = false;
            } else if (displayTimes >= 2) {
                shouldShowTopBanner = false;
            }
        } else if ("sd_notification".equals(input)) {
            shouldShowTopBanner = false;
        } else if ("hp".equals(input)) {
            shouldShowTopBanner = false;
        }

        // The text is set even when the banner stays hidden.
        topMessage.setText(message);

        if (shouldShowTopBanner) {
            topBanner.setVisibility(View.VISIBLE);
            if (FloatingWindowPages.inputKey.equals(input)) {
                AppSettings2.getInstance().increaseFloatLogTopShowCount();
            } else {
                AppSettings2.getInstance().increaseNotificationLogTopShowCount();
            }
        } else {
            topBanner.setVisibility(View.GONE);
        }
    }

    private void openSettingsForInput() {
        // Inputs other than the floating-window and notification keys open no settings screen.
        if (FloatingWindowPages.inputKey.equals(input)) {
            openNewFileSettings();
        } else if (NewFileNotifier.inputKey.equals(input)) {
            openNotificationSettings();
        }
    }

    public void openNewFileSettings() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // Phones open PopPreferenceActivity and other devices open TabletSettingsActivity, both
        // with the same category extra.
        if (NaviListPanel.isPhone(context)) {
            intent.setClass(context, PopPreferenceActivity.class);
        } else {
            intent.setClass(context, TabletSettingsActivity.class);
        }
        intent.putExtra("category", "preference_new_file_settings_category");
        context.startActivity(intent);
        // The statistics call is wrapped so that a failure there cannot throw out of the click
        // once the settings screen has started.
        try {
            StatisticsManager.getInstance().trackEvent("newfile_float",
                    "setting_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openNotificationSettings() {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        String category = "notification_preference";
        // On non-phone devices both the activity and the category key change.
        if (NaviListPanel.isPhone(context)) {
            intent.setClass(context, PopPreferenceActivity.class);
        } else {
            intent.setClass(context, TabletSettingsActivity.class);
            category = "preference_notification_settings_category";
        }
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    public String getInput() {
        return input;
    }

    @Override
    public void refreshAdapter() {
        // Does nothing when the list or its adapter is not yet set.
        if (logList != null && logList.getAdapter() != null) {
            logList.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigChanged(Configuration config) {
        super.onConfigChanged(config);
        // Each dialog field is non-null once that dialog has been shown at least once; its window
        // is resized for the new configuration.
        if (fileTypeFilterDialog != null) {
            fileTypeFilterDialog.adjustWindowHeight();
        }
        if (fileTypeReminderDialog != null) {
            fileTypeReminderDialog.adjustWindowHeight();
        }
        if (apkFilterDialog != null) {
            apkFilterDialog.resizeWindow();
        }
        if (apkReminderDialog != null) {
            apkReminderDialog.adjustWindowHeight();
        }
    }

    private void showApkReminderIfNeeded() {
        boolean isShowOther = AppSettings2.getInstance().isShowOther();
        boolean isShowLogger = AppSettings2.getInstance().isShowLogger();
        boolean isShowReminderDialog = AppSettings2.getInstance()
                .getBoolean("key_log_set_apk_from_reminder_alert", false);
        // Skipped when either AppSettings2 flag or the stored reminder key is true, or when no new
        // source choice has been confirmed. Clearing apkChanged afterwards limits the dialog to
        // once per confirmation.
        if (isShowOther || isShowLogger || isShowReminderDialog || !apkChanged) {
            return;
        }
        apkReminderDialog = new ApkReminderDialog(context, apkNewFileItems, apkFromItems);
        apkReminderDialog.show();
        StatisticsManager.getInstance().logEvent("apk_newfile_dialog_show", "show");
        apkReminderDialog.setOnKeyListener(apkReminderDialog.onKeyListener);
        apkChanged = false;
    }

    private void showFileTypeReminder() {
        boolean isShowOther = AppSettings2.getInstance().isShowOther();
        boolean isShowLogger = AppSettings2.getInstance().isShowLogger();
        boolean isShowReminderDialog = AppSettings2.getInstance()
                .getBoolean("key_log_set_new_file_reminder_alert", false);

        // Same rules as the APK reminder, using the file-type reminder key and fileTypeChanged.
        if (isShowOther || isShowLogger || isShowReminderDialog || !fileTypeChanged) {
            return;
        }
        fileTypeReminderDialog = new NewFileReminderDialog(context,
                fileTypeItems);
        fileTypeReminderDialog.show();
        StatisticsManager.getInstance().logEvent("filetype_newfile_dialog_show", "show");
        fileTypeReminderDialog.setOnKeyListener(fileTypeReminderDialog.onKeyListener);

        fileTypeChanged = false;
    }


    /**
     * Returns labels, flags, selections and the manager's filters to the unfiltered state with
     * filter type 0. It does not reload, so the caller loads afterwards, as onLoadArguments does.
     */
    public void resetFilters() {
        fileTypeLabel.setText(context.getString(R.string.log_choose_all_file_type));
        apkFromLabel.setText(context.getString(R.string.log_choose_all_apks_type));
        apkFilterApplied = false;
        apkChanged = false;
        fileTypeChanged = false;
        selectedFileTypes = new HashMap<>();
        fileTypeItems = LogFileTypeUtils.getFileTypeItems(context);
        apkNewFileItems = new ArrayList<>();
        apkFromItems = new ArrayList<>();
        logManager.setFilterPaths((ArrayList<String>) null);
        logManager.setFilterMap(selectedFileTypes);
        logManager.setFilterType(0);
    }
}
