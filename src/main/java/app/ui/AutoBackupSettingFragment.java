/*
 * Drives an auto-backup settings screen shared by the backup types 1 to 4, with subclasses
 * supplying the type number, how the switch is stored and the last backup time. While the fragment
 * is started it listens to AutoBackupManager for its type, and every progress, item and finish
 * callback is posted through BackgroundExecutor and only redrawn while the fragment is visible.
 * Turning the switch on needs premium, a chosen account and at least one saved folder, and then
 * schedules the backup task. Product data loaded by refreshPremiumBanner is shared with the banner
 * and switch handlers to start a purchase, and purchase callbacks hide the upsell again.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.premium.PremiumSkuConfig;
import com.velvatra.android.pop.app.premium.PremiumSkuConfig2;
import com.velvatra.android.pop.app.premium.PremiumSkuData;
import com.velvatra.android.pop.app.premium.PremiumSplashLoader;
import com.velvatra.android.pop.app.premium.newui.NewPremiumActivity;
import com.velvatra.android.pop.app.premium.newui.PremiumPayButton;
import com.velvatra.android.pop.netfs.NetFsException;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.autobackup.activity.AutoBackupFolderChooseActivity;
import com.velvatra.android.ui.view.RollProgressBar;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.TimeUtils;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class AutoBackupSettingFragment extends AutoBackupBaseFragment implements BackupListener,
        PreferenceListener, DataChangeListener {

    protected ImageView headImage;
    protected TextView stateTv;
    protected TextView watchTv;
    protected RollProgressBar progressBar;
    protected CheckBox switchCheckBox;
    private TextView pathTv;
    private TextView switchTitleTv;
    private FrameLayout bottomBanner;
    private PremiumPayButton bottomButton;
    private TextView accountNameTv;
    private TextView accountFlagTv;
    private TextView netDiskSizeTv;
    /**
     * Subscription product read in refreshPremiumBanner; when set it takes priority over inAppInfo
     * in both the banner purchase and the pay dialog.
     */
    private PremiumSkuData.SkuItem premiumInfo = null;
    /**
     * In-app product loaded only when a premium purchase already exists; used when premiumInfo is
     * null.
     */
    private PremiumSkuConfig.SkuInfo inAppInfo = null;
    /**
     * Kept so resetState can dismiss the pay dialog once premium becomes available while it is
     * still open.
     */
    private PremiumPayDialog pinDialog;
    /**
     * Last folder count given to setPathCount, reported later in the state statistics.
     */
    private int pathCount = 0;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_common_auto_backup_setting;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws from the manager's current state before registering, so the screen is correct
        // even if no callback arrives.
        refreshState();

        // The listener is keyed by backup type and removed again in onStop, so callbacks only
        // arrive between onStart and onStop.
        AutoBackupManager.getInstance().registerListener(getBackupType(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows a 0 of 0 size as a placeholder until the asynchronous space query in
        // refreshNetDiskSize answers.
        netDiskSizeTv.setText(getString(R.string.auto_backup_net_disk_size, 0f, 0f));
        refreshNetDiskSize();
    }

    @Override
    public void onStop() {
        super.onStop();
        AutoBackupManager.getInstance().unregisterListener(getBackupType());
    }

    /**
     * Account pick type handed to the folder chooser and the pay dialog; the file subclass returns
     * 2.
     */
    protected abstract int pickGoogleAccount();


    @Override
    protected void bindViews(View rootView) {
        headImage = (ImageView) rootView.findViewById(R.id.head_img);
        stateTv = (TextView) rootView.findViewById(R.id.state_tv);
        watchTv = (TextView) rootView.findViewById(R.id.watchTv);
        switchCheckBox = (CheckBox) rootView.findViewById(R.id.switchWidget);
        pathTv = (TextView) rootView.findViewById(R.id.path_tv);
        progressBar = (RollProgressBar) rootView.findViewById(R.id.progress_bar);
        View switchParent = rootView.findViewById(R.id.autobackup_switch_layout);
        View backupParent = rootView.findViewById(R.id.setting_path_layout);
        View accountParent = rootView.findViewById(R.id.setting_account_layout);
        switchTitleTv = rootView.findViewById(R.id.switch_title_tv);
        bottomBanner = rootView.findViewById(R.id.bottom_banner);
        bottomButton = rootView.findViewById(R.id.bottom_btn);

        accountNameTv = rootView.findViewById(R.id.account_name_tv);
        accountFlagTv = rootView.findViewById(R.id.account_flag_tv);
        netDiskSizeTv = rootView.findViewById(R.id.net_disk_size);

        //观看
        watchTv.setOnClickListener(this::onWatchClick);
        //备份账号选择
        accountParent.setOnClickListener(this::onAccountClick);
        //备份目录选择
        backupParent.setOnClickListener(this::onPathClick);
        //备份开关
        switchParent.setOnClickListener(this::onSwitchLayoutClick);
        //bottom banner
        bottomButton.setOnClickListener(this::onBannerClick);
    }

    private void onWatchClick(View view) {
        openFolderPage();
    }

    private void onAccountClick(View view) {
        chooseAccount();
        trackEvent(getPageName(), fromPage, "acclk");
    }

    private void onPathClick(View view) {
        int pickType = pickGoogleAccount();
        // Request code 1 is the one onActivityResult handles to update the folder count and
        // restart the task.
        AutoBackupFolderChooseActivity.start(this, pickType, 1);
        trackEvent(getPageName(), fromPage, "pathclk");
    }

    private void onSwitchLayoutClick(View view) {
        handleSwitchClick();
    }

    private void onBannerClick(View view) {
        // Without any loaded product there is nothing to buy, so the click does nothing.
        if (premiumInfo == null && inAppInfo == null) {
            return;
        }

        TraceRoute traceRoute = trackAction("AbakBanner");
        BillingParams.Builder builder = BillingParams.newBuilder()
                .setActivity(getActivity())
                .setSource(16)
                .setTraceRoute(traceRoute);
        // A subscription product wins over an in-app one; the offer token is attached only when
        // one is stored and non-empty.
        if (premiumInfo != null) {
            builder.setSku(premiumInfo.skuId);
            builder.setAccountId("subs");
            if (!TextUtils.isEmpty(AppSettings.getInstance().getOfferToken())) {
                builder.setOfferToken(AppSettings.getInstance().getOfferToken(), 1);
            }
        } else if (inAppInfo != null) {
            builder.setSku(inAppInfo.skuId);
            builder.setAccountId("inapp");
        }

        PurchaseManager.getInstance().purchase(builder.build());
        reportAction("pclk");
    }

    @Override
    protected void refreshViews() {
        FileEntry2 fileEntry2 = AppSettings.getInstance().getBackupAccount(getActivity());
        // An empty name makes onBackupPicked show the "choose account" state instead of an
        // account.
        onBackupPicked(fileEntry2 != null ? fileEntry2.getName() : "");
        // query saved folders
        List<BackupFolder> folders = BackupDatabase.getInstance(getActivity()).queryFolders(getBackupType());
        // A null folder list counts as zero, which leaves the path text empty.
        setPathCount(folders != null ? folders.size() : 0);
        // The step dialog is marked as shown before it is displayed, so it appears at most once.
        if (AppSettings2.getInstance().shouldShowStepDialog()) {
            AppSettings2.getInstance().markStepDialogShown();
            new AutoBackupStepDialog(getActivity()).show();
        }

        refreshPremiumBanner();
        // Purchase listeners are added on every refresh and removed in onDestroy.
        PurchaseManager.getInstance().addPremiumListener(this);
        PurchaseManager.getInstance().addKeyListener(this);

        trackEvent(getPageName(), fromPage, "show");
    }

    private void refreshState() {
        int state = AutoBackupManager.getInstance().getState(getBackupType());
        // Routes the stored state through the same path as a live progress callback; the state
        // goes in the progress argument because that is the only one onProgress uses.
        onProgress(getBackupType(), 9, state);
        // 12: backup running
        if (state == 12) {
            ProgressListener.BackupEventListener listener = AutoBackupManager.getInstance().getTaskResult(getBackupType());
            if (listener != null) {
                onItemResult(listener);
            }
        } else {
            long lastTime = getLastBackupTime();
            updateStateText(lastTime);
        }
    }

    /**
     * Resets the error styling, then shows either the last backup time or, when it is 0 or less, a
     * tip that depends on the type; type 1 and any unknown type fall back to the image tip.
     */
    private void updateStateText(long lastBackupTime) {
        stateTv.setTextColor(getActivity().getResources().getColor(R.color.c_cc000000));
        stateTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (lastBackupTime > 0) {
            stateTv.setText(getString(R.string.auto_backup_last_backup_time,
                    TimeUtils.formatTime(lastBackupTime)));
        } else {
            int tipStringId = R.string.auto_backup_state_tv_image_tip;
            switch (getBackupType()) {
                case 2:
                    tipStringId = R.string.auto_backup_state_tv_video_tip;
                    break;
                case 3:
                    tipStringId = R.string.auto_backup_state_tv_music_tip;
                    break;
                case 4:
                    tipStringId = R.string.auto_backup_state_tv_folder_tip;
                    break;
                default:
                    break;
            }
            stateTv.setText(getResources().getString(tipStringId));
        }
    }

    private void refreshPremiumBanner() {
        // Two spaces are appended to the current title; in the non-premium branch a third space is
        // added and the premium icon is drawn over that last character, e.g. a 10-character title
        // gets the ImageSpan at index 12 to 13.
        String text = switchTitleTv.getText().toString() + "  ";
        if (isPremiumAvailable()) {
            bottomBanner.setVisibility(View.GONE);
            switchTitleTv.setText(text);
        } else {
            SpannableString ss = new SpannableString(text + " ");
            ss.setSpan(new ImageSpan(FexApplication.getInstance(), R.drawable.ic_premium_plus_vip), text.length(), text.length()+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            switchTitleTv.setText(ss);
            // Already bought premium without autobackup: the banner stays hidden but the in-app
            // "autobackup" product is loaded so the switch can offer it in the pay dialog.
            if (PurchaseManager.getInstance().isPremiumPurchased()) {
                bottomBanner.setVisibility(View.GONE);
                PremiumSkuConfig config = (PremiumSkuConfig) PremiumSplashLoader.getInstance().getData();
                if (config != null) {
                    inAppInfo = config.getSku("autobackup");
                }
            } else if (PurchaseManager.getInstance().isPremium()){
                bottomBanner.setVisibility(View.GONE);
            } else {
                // Plain users get the retain subscription product; the banner is shown only when
                // that product exists, and its display is reported once per refresh.
                PremiumSkuData config = (PremiumSkuData) PremiumSkuConfig2.getInstance().getData();
                if (config != null) {
                    premiumInfo = config.retainSku;
                }

                if (premiumInfo == null) {
                    bottomBanner.setVisibility(View.GONE);
                } else {
                    bottomBanner.setVisibility(View.VISIBLE);
                    bottomButton.setText(premiumInfo.getButtonText());

                    reportAction("show");
                    TraceRoute traceRoute = trackAction("AbakBanner");
                    PremiumNavigator.reportPageTrace(traceRoute, null, premiumInfo.skuId);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PurchaseManager.getInstance().removePremiumListener(this);
        PurchaseManager.getInstance().removeKeyListener(this);
        // State statistics are sent when the fragment is destroyed, using the switch, account and
        // path count at that moment.
        reportStateStats();
    }

    @Override
    protected void onBackupPicked(String userName) {
        // No account: the account name and the disk size are hidden and the label asks the user to
        // choose a Google Drive account.
        if (TextUtils.isEmpty(userName)) {
            accountNameTv.setVisibility(View.GONE);
            accountFlagTv.setText(R.string.auto_backup_setting_gdrive_tips);
            netDiskSizeTv.setVisibility(View.INVISIBLE);
        } else {
            accountNameTv.setVisibility(View.VISIBLE);
            accountNameTv.setText(userName);
            accountFlagTv.setText(R.string.auto_backup_switch_account);
            netDiskSizeTv.setVisibility(View.VISIBLE);
            // A newly picked account triggers a fresh space query so the size matches it.
            refreshNetDiskSize();
        }
    }

    @SuppressLint("StringFormatMatches")
    private void refreshNetDiskSize() {
        FileEntry2 fileEntry2 = AppSettings.getInstance().getBackupAccount(getActivity());
        if (fileEntry2 == null) {
            netDiskSizeTv.setVisibility(View.INVISIBLE);
            return;
        }
        // The answer comes back through scheduleNetDiskUpdate, which posts the UI change instead
        // of applying it in the callback.
        CloudLinkUtils.querySpaceInfo(getActivity(), fileEntry2.getPath(), AutoBackupSettingFragment.this::scheduleNetDiskUpdate, true);
    }

    private void scheduleNetDiskUpdate(CloudLinkUtils.SpaceInfo spaceInfo) {
        BackgroundExecutor.post(() -> updateNetDiskSize(spaceInfo));
    }

    private void updateNetDiskSize(CloudLinkUtils.SpaceInfo spaceInfo) {
        // The query answers asynchronously, so the fragment may already be detached and getString
        // would fail.
        if (!isAdded()) {
            return;
        }
        // A missing answer or a total of 0 hides the size text rather than showing 0 of 0.
        if (spaceInfo != null && spaceInfo.getTotalSize() > 0L) {
            netDiskSizeTv.setVisibility(View.VISIBLE);
            // bytes to GB
            float used = spaceInfo.getUsedSize() / 1.0737418E09F;
            float total = spaceInfo.getTotalSize() / 1.0737418E09F;
            netDiskSizeTv.setText(getString(R.string.auto_backup_net_disk_size, used, total));
        } else {
            netDiskSizeTv.setVisibility(View.INVISIBLE);
        }
    }

    protected boolean isPremiumAvailable() {
        // Premium for this feature means any subscription or an active "autobackup" key; a one-off
        // premium purchase alone does not count.
        return (PurchaseManager.getInstance().hasSubscription() || PurchaseManager.getInstance().isPremiumKeyActive("autobackup"));
    }

    private void handleSwitchClick() {
        boolean open = isSwitchOn();
        // Turning off is allowed without any premium or account check and also cancels a task
        // already in progress.
        if (open) {
            toggleSwitch();
            AutoBackupManager.getInstance().cancelTask(getBackupType());
        } else if (!isPremiumAvailable()) {
            // Users who are premium without a purchase, or when no product has been loaded, go to
            // the full premium page; otherwise the pay dialog offers the loaded product.
            if (PurchaseManager.getInstance().isPremium() && !PurchaseManager.getInstance().isPremiumPurchased()
                    || (premiumInfo == null && inAppInfo == null)) {
                NewPremiumActivity.start(getActivity(), 19, "NONE", trackAction(fromPage));
            } else {
                TraceRoute traceRoute = trackAction("AbakDialog");
                pinDialog = new PremiumPayDialog(getActivity(), traceRoute, pickGoogleAccount());
                pinDialog.setProduct(premiumInfo != null ? premiumInfo : inAppInfo);
                pinDialog.setCancelable(true);
                pinDialog.setCanceledOnTouchOutside(false);
                pinDialog.show();
            }
        } else {
            // check account
            FileEntry2 fileEntry2 = AppSettings.getInstance().getBackupAccount(getActivity());
            if (fileEntry2 == null) {
                ToastUtils.show(getActivity(), R.string.auto_buckup_select_account_tips, Toast.LENGTH_LONG);
                return;
            }
            // check folder
            List<BackupFolder> folders = BackupDatabase.getInstance(getActivity()).queryFolders(getBackupType());
            if (folders == null || folders.size() == 0) {
                ToastUtils.show(getActivity(), R.string.auto_backup_choose_folder, Toast.LENGTH_LONG);
                return;
            }

            // toggleSwitch returns the new state; on true the task is scheduled, on false any
            // running task is cancelled.
            boolean enable = toggleSwitch();
            if (enable) {
                // start task
                AutoBackupManager.getInstance().schedule(getBackupType(), true);
            } else {
                AutoBackupManager.getInstance().cancelTask(getBackupType());
            }
        }

        trackEvent(getPageName(), fromPage, "swclk");
    }

    /**
     * 不关心是否正在备份
     */
    protected abstract boolean isSwitchOn();

    /**
     * Flips the stored switch, updates the checkbox and returns the new state.
     */
    protected abstract boolean toggleSwitch();

    public abstract int getBackupType();

    /**
     * A value of 0 or less is treated as "never backed up" by updateStateText.
     */
    protected abstract long getLastBackupTime();

    public void setPathCount(int count) {
        pathCount = count;
        if (count > 0) {
            // Only a positive count is shown; zero or a negative value clears the text.
            pathTv.setText(getResources().getString(R.string.auto_backup_path_tips, count));
        } else {
            pathTv.setText("");
        }
    }

    @Override
    public void onProgress(int innerCode, int errorCode, int progress) {
        // Only the state code in progress is used; innerCode and errorCode are ignored.
        BackgroundExecutor.post(() -> updateByStateCode(progress));
    }

    private void updateByStateCode(int progress) {
        // Callbacks can come after the screen is hidden; drawing then is skipped and refreshState
        // repairs it on the next onStart.
        if (!isVisible()) {
            return;
        }

        switch (progress) {
        case 12: // running
            // The running case leaves the text untouched; the counter text comes from
            // updateProgress.
            progressBar.setVisibility(View.VISIBLE);
            stateTv.setTextColor(getActivity().getResources().getColor(R.color.c_cc000000));
            stateTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            break;
        case 10: // scanning
            progressBar.setVisibility(View.INVISIBLE);
            stateTv.setTextColor(getActivity().getResources().getColor(R.color.c_cc000000));
            stateTv.setText(R.string.auto_backup_state_scanning);
            stateTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            break;
        case 13: // finished
            progressBar.setVisibility(View.INVISIBLE);
            updateStateText(getLastBackupTime());
            break;
        case 14: // error
            progressBar.setVisibility(View.INVISIBLE);
            updateErrorState();
            break;
        case -1:
        default:
            progressBar.setVisibility(View.INVISIBLE);
            updateStateText(getLastBackupTime());
            break;
        }
    }

    @Override
    public void onItemResult(ProgressListener.BackupEventListener listener) {
        if (listener == null) {
            return;
        }
        BackgroundExecutor.post(() -> updateProgress(listener));
    }

    private void updateProgress(ProgressListener.BackupEventListener listener) {
        if (!isVisible()) {
            return;
        }

        // The counts are cast to int before use; e.g. 3 done of 10 sets the bar to 0.3 and the
        // text to the tip followed by "3/10".
        int progress = (int) listener.doneCount;
        int total = (int) listener.totalCount;
        // A total of 0 would divide by zero, so nothing is drawn until a total is known.
        if (total > 0) {
            progressBar.setProgress((float) progress * 1.0f / total);
            stateTv.setText(buildRunningText(String.valueOf(progress), String.valueOf(total)));
        }
    }

    @Override
    public void onFinished(boolean success) {
        // The success flag is ignored; the manager's stored state decides what is shown.
        BackgroundExecutor.post(() -> reloadBackupState());
    }

    private void reloadBackupState() {
        if (!isVisible()) {
            return;
        }

        int state = AutoBackupManager.getInstance().getState(getBackupType());
        // A finished backup also refreshes the disk size, since the upload changed the used space.
        if (state == 13) {
            updateStateText(getLastBackupTime());
            refreshNetDiskSize();
        } else if (state == 14) {
            progressBar.setVisibility(View.INVISIBLE);
            updateErrorState();
        }
    }

    private void updateErrorState() {
        // The stored task result picks the error message; code 16, unknown codes and a missing
        // result all fall back to the normal last-backup text.
        TaskResult notice = AutoBackupManager.getInstance().getTaskStatus(getBackupType());
        if (notice != null) {
            switch (notice.code) {
            case 9: // network not allowed
                stateTv.setText(R.string.auto_backup_error_wifi_disconnect);
                stateTv.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
                stateTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error),
                        null, null, null);
                break;
            case 12: // not enough storage
                stateTv.setText(R.string.auto_backup_error_not_enough_space);
                stateTv.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
                stateTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error),
                        null, null, null);
                break;
            case 15: // account invalid
                stateTv.setText(R.string.auto_backup_error_account_invalid);
                stateTv.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
                stateTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error),
                        null, null, null);
                break;
            case 16:
                updateStateText(getLastBackupTime());
                break;
            case 17: // target folder invalid
                stateTv.setText(R.string.auto_backup_error_folder_invalid);
                stateTv.setTextColor(getActivity().getResources().getColor(R.color.c_fb5050));
                stateTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_autobackup_error),
                        null, null, null);
                break;
            default:
                updateStateText(getLastBackupTime());
                break;
            }
        } else {
            updateStateText(getLastBackupTime());
        }
    }

    private CharSequence buildRunningText(String progress, String total) {
        String all = getString(R.string.auto_backup_running_tips) + progress + "/" + total;
        SpannableString isb = new SpannableString(all);
        // The first occurrence of the progress digits is coloured; e.g. for "3/10" the span covers
        // the "3".
        int progressIndex = all.indexOf(progress);
        isb.setSpan(new ForegroundColorSpan(getResources()
                .getColor(R.color.c_2274e6)), progressIndex, progressIndex + progress.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return isb;
    }

    private void openFolderPage() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        FileEntry2 entry = AppSettings.getInstance().getBackupAccount(activity);
        if (entry == null) {
            // Without an account, a backup that has run before suggests logging in again;
            // otherwise the folder is reported as not found.
            ToastUtils.show(activity,
                    getLastBackupTime() > 0 ? R.string.pcs_relogin_notify : R.string.auto_backup_path_not_found,
                    Toast.LENGTH_SHORT);
            return;
        }
        // The remote folder is the account root followed by the backup path the manager builds for
        // this type.
        String remote = entry.getPath().concat(AutoBackupManager.getInstance().buildBackupPath(activity, getBackupType()));
        try {
            if (!CloudLinkUtils.exists(remote)) {
                ToastUtils.show(activity, R.string.auto_backup_path_not_found, Toast.LENGTH_SHORT);
                return;
            }
        } catch (NetFsException ignored) {
            
        }
        FileExplorerActivity fileExplorer =  FileExplorerActivity.getInstance();
        // With no explorer instance it is started with the remote path as data and CLEAR_TOP;
        // otherwise the open explorer is navigated in place.
        if (fileExplorer == null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClass(activity, FileExplorerActivity.class);
            intent.setData(Uri.parse(remote));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            fileExplorer.prepareNavigation();
            fileExplorer.openPath(remote);
        }
        // The settings activity is closed in both cases so the explorer becomes visible.
        activity.finish();
    }

    /**
     * Hides the upsell once premium becomes available; the null checks let it run even when the
     * views were never bound.
     */
    private void resetState() {
        if (bottomBanner != null) {
            bottomBanner.setVisibility(View.GONE);
        }
        if (switchTitleTv != null) {
            switchTitleTv.setText(R.string.auto_backup_file_text);
        }

        if (pinDialog != null) {
            pinDialog.dismiss();
        }
    }

    @Override
    public void onPremiumChanged(boolean removeAds, boolean hasSub) {
        // A subscription removes the whole upsell, while removeAds only hides the banner.
        if (hasSub) {
            resetState();
        }
        if (removeAds) {
            if (bottomBanner != null) {
                bottomBanner.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDataChanged(String key, String type) {
        if (PurchaseManager.getInstance().hasSubscription()) {
            resetState();
        }
    }

    @Override
    public void onPreferenceChanged(String key, boolean state) {
        // Only a true change of the "autobackup" key counts as premium becoming available.
        if (TextUtils.equals(key, "autobackup") && state) {
            resetState();
        }
    }

    @Override
    protected void resetNotifications() {
        List<Integer> types = new ArrayList<Integer>();
        types.add(1);
        types.add(2);
        types.add(3);
        types.add(4);

        int myType = getBackupType();
        int myTypePosition = types.indexOf(myType);
        // The int argument removes by index, not by value; a type outside 1 to 4 gives index -1
        // and the call throws.
        types.remove(myTypePosition);
        for (int i = 0; i < types.size(); i++) {
            int type = types.get(i);
            // restart the other types that are running
            if (AutoBackupManager.getInstance().getState(type) == 12) {
                AutoBackupManager.getInstance().restartTask(type);
            }
        }
        AutoBackupManager.getInstance().restartTask(myType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                // The chooser reports how many folders are now saved; a missing extra counts as 0.
                int folderCount = data.getIntExtra("extra_folder_count", 0);
                setPathCount(folderCount);
                AutoBackupManager.getInstance().restartTask(getBackupType());
            }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    private TraceRoute trackAction(String event) {
        // The route is fromPage, then the type tag, then the event; unknown types get no type tag.
        TraceRoute traceRoute = TraceRoute.create(fromPage);
        switch (getBackupType()) {
            case 1:
                traceRoute.add("AbakImg");
                break;
            case 2:
                traceRoute.add("AbakVideo");
                break;
            case 3:
                traceRoute.add("AbakAudio");
                break;
            case 4:
                traceRoute.add("AbakFolder");
                break;
            default:
                break;
        }
        traceRoute.add(event);
        return traceRoute;
    }

    private String getPageName() {
        String pageName = "";
        // Unknown types give an empty page name.
        switch (getBackupType()) {
            case 1:
                pageName = "AbakImg";
                break;
            case 2:
                pageName = "AbakVideo";
                break;
            case 3:
                pageName = "AbakAudio";
                break;
            case 4:
                pageName = "AbakFolder";
                break;
            default:
                break;

        }
        return pageName;
    }

    protected void reportStateStats() {
        String page = getPageName();
        JSONObject object = new JSONObject();
        boolean isSwitchOpen = isSwitchOn();
        FileEntry2 entry2 = AppSettings.getInstance().getBackupAccount(getActivity());
        boolean accountSelected = null != entry2;
        String accountPath = entry2 == null ? null : entry2.getPath();
        // The values are captured before the asynchronous query so the report reflects the state
        // at destroy; a null account path is passed on as is.
        CloudLinkUtils.querySpaceInfo(getActivity(), accountPath, capcity -> putStateStats(object, page, isSwitchOpen, accountSelected, capcity), true);
    }

    private void putStateStats(JSONObject object, String page, boolean isSwitchOpen,
            boolean accountSelected, CloudLinkUtils.SpaceInfo capcity) {
        // Only the total is reported, in GB; a missing answer reports 0.
        float f = capcity == null ? 0f : capcity.getTotalSize() / 1.0737418E09F;
        // Any exception while building or sending the event is swallowed so reporting never
        // disrupts the screen.
        try {
            object.put("page", page);
            object.put("switchOpen", isSwitchOpen);
            object.put("accSled", accountSelected);
            object.put("accCapc", f);
            object.put("pathCount", pathCount);
            StatisticsManager.getInstance().reportEvent("abakState", object);
        } catch (Exception e) {
        }
    }

    private void reportAction(String key) {
        JSONObject object = new JSONObject();
        try {
            object.put("action", key);
            object.put("from", fromPage);
            object.put("page", getPageName());
            StatisticsManager.getInstance().reportEvent("abakPbkey", object);
        } catch (Exception e) {
        }
    }

}
