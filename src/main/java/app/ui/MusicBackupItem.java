/*
 * Music backup settings page built on AutoBackupSettingFragment, with its switch backed by the
 * music flag in AppSettings2. Each refresh clears that flag when premium is unavailable, then
 * matches the checkbox to it. Toggling inverts the stored value, shows it on the checkbox and
 * returns it, so true means backup is now on.
 */
package app.ui;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;

public class MusicBackupItem extends AutoBackupSettingFragment {
    @Override
    protected int getTitleRes() {
        return R.string.auto_backup_music_text;
    }

    @Override
    protected int pickGoogleAccount() {
        return 5;
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        headImage.setImageResource(R.drawable.ic_backup_music_b);
        watchTv.setText(R.string.watch_backup_music);
        // The flag is cleared before the checkbox reads it, so a user without premium sees the
        // switch off.
        if(!isPremiumAvailable()){
            AppSettings2.getInstance().setMusicBackupEnabled(false);
        }
        switchCheckBox.setChecked(AppSettings2.getInstance().isMusicBackupEnabled());
    }

    @Override
    public int getBackupType() {
        return 3;
    }

    @Override
    protected boolean isSwitchOn() {
        return AppSettings2.getInstance().isMusicBackupEnabled();
    }

    @Override
    protected boolean toggleSwitch() {
        // The new state is the inverse of the stored flag, not of what the checkbox shows.
        final boolean prev = isSwitchOn();
        AppSettings2.getInstance().setMusicBackupEnabled(!prev);
        switchCheckBox.setChecked(!prev);
        return !prev;
    }

    @Override
    protected long getLastBackupTime() {
        return AppSettings2.getInstance().getMusicLastBackupTime();
    }
}
