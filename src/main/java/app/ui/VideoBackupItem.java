/*
 * Video backup settings page built on AutoBackupSettingFragment, with its switch backed by the
 * video flag in AppSettings2. Each refresh clears that flag when premium is unavailable, then
 * syncs the checkbox to it. Toggling inverts the stored value, shows it on the checkbox and
 * returns it, so a true result means backup was just turned on.
 */
package app.ui;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;

public class VideoBackupItem extends AutoBackupSettingFragment {
    @Override
    protected int getTitleRes() {
        return R.string.auto_backup_video_text;
    }

    @Override
    protected int pickGoogleAccount() {
        return 4;
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        headImage.setImageResource(R.drawable.ic_video_backup_b);
        watchTv.setText(R.string.watch_backup_video);
        // The flag is cleared first, so the checkbox shows off for users without premium.
        if(!isPremiumAvailable()){
            AppSettings2.getInstance().setVideoBackupEnabled(false);
        }
        switchCheckBox.setChecked(AppSettings2.getInstance().isVideoBackupEnabled());
    }

    @Override
    public int getBackupType() {
        return 2;
    }

    @Override
    protected boolean isSwitchOn() {
        return AppSettings2.getInstance().isVideoBackupEnabled();
    }

    @Override
    protected boolean toggleSwitch() {
        // The new state comes from the stored flag, so the checkbox always ends up matching
        // settings.
        final boolean prev = isSwitchOn();
        AppSettings2.getInstance().setVideoBackupEnabled(!prev);
        switchCheckBox.setChecked(!prev);
        return !prev;
    }

    @Override
    protected long getLastBackupTime() {
        return AppSettings2.getInstance().getVideoLastBackupTime();
    }
}
