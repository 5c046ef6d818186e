/*
 * Main auto-backup screen. For each of four categories it shows whether backup is on (category 1
 * follows the image setting, 2 video, 3 music, 4 file), shows the selected account, and spins a
 * flag icon while a category is in state 12. On resume it registers as AutoBackupManager's
 * listener for each enabled category and immediately pushes that category's current state through
 * onProgress. On pause it unregisters exactly those categories. A category row opens its detail
 * fragment through AutoBackupActivity, and the account row runs the base class's chooseAccount.
 */
package app.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.ui.autobackup.activity.AutoBackupActivity;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;

public class AutoBackupMainFragment extends AutoBackupBaseFragment
        implements View.OnClickListener, BackupListener {

    private TextView videoPathText;
    private TextView musicPathText;
    private TextView accountFlagText;
    private TextView filePathText;
    private TextView imgPathText;
    private TextView accountNameText;
    private Animator imgAnimator;
    private Animator fileAnimator;
    private Animator musicAnimator;
    private Animator videoAnimator;
    /**
     * Each pending flag records that this fragment registered for that category, so onPause
     * unregisters only what onResume registered.
     */
    private boolean imgPending;
    private boolean videoPending;
    private boolean filePending;
    private boolean musicPending;
    private ImageView imgFlagView;
    private ImageView videoFlagView;
    private ImageView fileFlagView;
    private ImageView musicFlagView;

    @Override
    public void onResume() {
        super.onResume();
        AppSettings2 settings = AppSettings2.getInstance();

        // Only enabled categories are watched; a disabled category keeps whatever flag visibility
        // it last had.
        if (settings.isFileEnabled()) {
            filePending = true;
            startWatching(4);
        }
        if (settings.isImgEnabled()) {
            imgPending = true;
            startWatching(1);
        }
        if (settings.isMusicEnabled()) {
            musicPending = true;
            startWatching(3);
        }
        if (settings.isVideoEnabled()) {
            videoPending = true;
            startWatching(2);
        }
    }

    /**
     * Seeds the UI with the manager's current state before registering. The state goes in the
     * current slot, which onProgress passes to updateCategoryStatus, and the 9 in the total slot
     * is not read there.
     */
    private void startWatching(int category) {
        int state = AutoBackupManager.getInstance().getState(category);
        onProgress(category, 9, state);
        AutoBackupManager.getInstance().registerListener(category, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each flag is reset after unregistering so a second onPause without a resume does
        // nothing.
        if (imgPending) {
            AutoBackupManager.getInstance().unregisterListener(1);
            imgPending = false;
        }
        if (musicPending) {
            AutoBackupManager.getInstance().unregisterListener(3);
            musicPending = false;
        }
        if (videoPending) {
            AutoBackupManager.getInstance().unregisterListener(2);
            videoPending = false;
        }
        if (filePending) {
            AutoBackupManager.getInstance().unregisterListener(4);
            filePending = false;
        }
    }

    @Override
    protected void bindViews(View root) {
        root.findViewById(R.id.img_backup_layout).setOnClickListener(this);
        root.findViewById(R.id.video_backup_layout).setOnClickListener(this);
        root.findViewById(R.id.file_backup_layout).setOnClickListener(this);
        root.findViewById(R.id.music_backup_layout).setOnClickListener(this);
        root.findViewById(R.id.account_setting_layout).setOnClickListener(this);

        imgPathText = (TextView) root.findViewById(R.id.img_path_tv);
        videoPathText = (TextView) root.findViewById(R.id.video_path_tv);
        filePathText = (TextView) root.findViewById(R.id.file_path_tv);
        musicPathText = (TextView) root.findViewById(R.id.music_path_tv);
        accountNameText = (TextView) root.findViewById(R.id.account_name_tv);
        accountFlagText = (TextView) root.findViewById(R.id.account_flag_tv);

        imgFlagView = (ImageView) root.findViewById(R.id.img_ab_flag);
        videoFlagView = (ImageView) root.findViewById(R.id.video_ab_flag);
        fileFlagView = (ImageView) root.findViewById(R.id.file_ab_flag);
        musicFlagView = (ImageView) root.findViewById(R.id.music_ab_flag);
    }

    @Override
    protected void refreshViews() {

        // Reads the enabled flags fresh on every call, so a change made in a child screen shows
        // when this runs again.
        AppSettings2 settings = AppSettings2.getInstance();
        setCategoryStatus(settings.isImgEnabled(), imgPathText);
        setCategoryStatus(settings.isVideoEnabled(), videoPathText);
        setCategoryStatus(settings.isFileEnabled(), filePathText);
        setCategoryStatus(settings.isMusicEnabled(), musicPathText);
        showAccountInfo();
        trackEvent("AbakMain", fromPage, "show");
    }

    private void setCategoryStatus(boolean enabled, TextView pathText) {
        // Enabled rows get the enabled text in the c_4467b2 color; disabled rows get the other
        // text in c_66000000.
        pathText.setText(enabled ? R.string.auto_backup_enabled : R.string.auto_backup_unabled);
        pathText.setTextColor(getResources().getColor(enabled ? R.color.c_4467b2 : R.color.c_66000000));
    }

    /**
     * The parent argument is ignored; only the account line is redrawn.
     */
    @Override
    protected void onBackupPicked(String parent) {
        showAccountInfo();
    }

    public void showAccountInfo() {
        FileEntry2 account = AppSettings.getInstance().getSelectedAccount(getActivity());
        // With no selected account the name line is hidden and the flag text shows the Google
        // Drive setup tip instead of the switch-account text.
        if (account == null) {
            accountNameText.setVisibility(View.GONE);
            accountFlagText.setText(R.string.auto_backup_setting_gdrive_tips);
        } else {
            accountNameText.setVisibility(View.VISIBLE);
            accountNameText.setText(account.getName());
            accountFlagText.setText(R.string.auto_backup_switch_account);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_autobackup_main;
    }

    @Override
    public void onClick(View v) {
        // Stays null for the account row and for unknown ids, so those clicks open no fragment.
        Fragment f = null;
        switch (v.getId()) {
            case R.id.img_backup_layout:
                f = new ImageBackupItem();
                break;
            case R.id.video_backup_layout:
                f = new VideoBackupItem();
                break;
            case R.id.file_backup_layout:
                f = new FileAutoBackupFragment();
                break;
            case R.id.music_backup_layout:
                f = new MusicBackupItem();
                break;
            case R.id.account_setting_layout:
                chooseAccount();
                trackEvent("AbakMain",fromPage,"swclk");
                break;
            default:
                break;
        }
        if (f != null) {
            Bundle bundle = new Bundle();
            // Tells the child screen it was opened from "AbakMain", which it can read as fromPage.
            bundle.putString("from", "AbakMain");
            f.setArguments(bundle);
            ((AutoBackupActivity) getActivity()).showFragment(f);
        }
    }

    /**
     * Runs after an account is picked. Every category whose stored state is 12 has its task
     * restarted through AutoBackupManager, so a backup already under way starts again. Categories
     * in any other state are left alone.
     */
    @Override
    protected void resetNotifications() {
        ArrayList<Integer> categories = new ArrayList<>();
        categories.add(1);
        categories.add(2);
        categories.add(3);
        categories.add(4);
        for (int i = 0; i < categories.size(); i++) {
            int category = categories.get(i);
            // 12: 正在备份
            if (AppSettings2.getInstance().getCategoryState(category) == 12) {
                AutoBackupManager.getInstance().restartTask(category);
            }
        }
    }

    @Override
    public void onProgress(final int category, final int total, final int current) {
        final AutoBackupMainFragment that = this;
        BackgroundExecutor.runOnMainThread(() -> that.updateCategoryStatus(category, current));
    }

    private void updateCategoryStatus(int category, int status) {
        // Skips the update when the fragment is hidden or not added, so a late callback does not
        // animate views the user cannot see.
        if (!isVisible()) {
            return;
        }
        switch (category) {
            case 1:
                // The previous animator is cancelled before a new one starts. Without this,
                // repeated state-12 callbacks would stack infinite rotations on the same icon.
                if (status == 12) {
                    imgFlagView.setVisibility(View.VISIBLE);
                    cancelAnimation(imgAnimator);
                    imgAnimator = startRotation(imgFlagView);
                } else {
                    imgFlagView.setVisibility(View.GONE);
                    cancelAnimation(imgAnimator);
                }
                break;
            case 2:
                if (status == 12) {
                    videoFlagView.setVisibility(View.VISIBLE);
                    cancelAnimation(videoAnimator);
                    videoAnimator = startRotation(videoFlagView);
                } else {
                    videoFlagView.setVisibility(View.GONE);
                    cancelAnimation(videoAnimator);
                }
                break;
            case 3:
                if (status == 12) {
                    musicFlagView.setVisibility(View.VISIBLE);
                    cancelAnimation(musicAnimator);
                    musicAnimator = startRotation(musicFlagView);
                } else {
                    musicFlagView.setVisibility(View.GONE);
                    cancelAnimation(musicAnimator);
                }
                break;
            case 4:
                if (status == 12) {
                    fileFlagView.setVisibility(View.VISIBLE);
                    cancelAnimation(fileAnimator);
                    fileAnimator = startRotation(fileFlagView);
                } else {
                    fileFlagView.setVisibility(View.GONE);
                    cancelAnimation(fileAnimator);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One full turn every 900 ms at constant speed, repeating forever; the caller keeps the
     * returned animator so it can cancel it later.
     */
    private Animator startRotation(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f)
                .setDuration(900);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }

    private void cancelAnimation(Animator anim) {
        if (anim != null) {
            anim.cancel();
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.auto_backup_txt;
    }

    /**
     * Left empty; this screen reacts only to onProgress.
     */
    @Override
    public void onFinished(boolean restart) {

    }

    @Override
    public void onItemResult(ProgressListener.BackupEventListener listener) {
    }
}
