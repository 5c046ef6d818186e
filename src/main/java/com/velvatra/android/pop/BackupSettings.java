/*
 * Passes each purchase-side backup switch to the matching AppSettings2 setter, so both names
 * change the same stored flag. It keeps no state of its own.
 */
package com.velvatra.android.pop;

/**
 * The auto backup switches under their purchase-side names; they are AppSettings2's switches.
 */
public class BackupSettings {

    /**
     * Created when the class loads, so every caller shares this one object.
     */
    private static final BackupSettings instance = new BackupSettings();

    public static BackupSettings getInstance() {
        return instance;
    }

    public void setPhotoBackupEnabled(boolean enabled) {
        AppSettings2.getInstance().setImageBackupEnabled(enabled);
    }

    public void setVideoBackupEnabled(boolean enabled) {
        AppSettings2.getInstance().setVideoBackupEnabled(enabled);
    }

    public void setMusicBackupEnabled(boolean enabled) {
        AppSettings2.getInstance().setMusicBackupEnabled(enabled);
    }

    public void setDocumentBackupEnabled(boolean enabled) {
        AppSettings2.getInstance().setFileAutoBackupEnabled(enabled);
    }
}
