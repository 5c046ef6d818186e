/*
 * Image backup settings page built on AutoBackupSettingFragment, keeping its switch in the image
 * flag of AppSettings2. refreshViews forces the flag off when premium is unavailable, then syncs
 * the checkbox; toggleSwitch flips the stored flag, mirrors it on the checkbox and returns the new
 * state.
 */
package app.ui;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;

public class ImageBackupItem extends AutoBackupSettingFragment {

    @Override
    protected int getTitleRes() {
        return R.string.auto_backup_image_text;
    }

    @Override
    protected int pickGoogleAccount() {
        return 3;
    }

    @Override
    public int getBackupType() {
        return 1;
    }

    @Override
    protected boolean isSwitchOn() {
        return AppSettings2.getInstance().isImageBackupEnabled();
    }

    @Override
    protected boolean toggleSwitch() {
        // The stored value is read first; the checkbox follows it and is not the source.
        final boolean prev = isSwitchOn();
        AppSettings2.getInstance().setImageBackupEnabled(!prev);
        switchCheckBox.setChecked(!prev);
        return !prev;
    }

    @Override
    protected long getLastBackupTime() {
        return AppSettings2.getInstance().getImageLastBackupTime();
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        headImage.setImageResource(R.drawable.ic_img_backup_b);
        watchTv.setText(R.string.watch_backup_img);
        // Without premium the stored flag is turned off before the checkbox reads it.
        if(!isPremiumAvailable()){
            AppSettings2.getInstance().setImageBackupEnabled(false);
        }
        switchCheckBox.setChecked(AppSettings2.getInstance().isImageBackupEnabled());
    }
}
