package com.velvatra.android.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvatra.android.ui.preference.PreferenceListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FexApplicationTest {

    @Test
    public void manifestApplicationStartsTheImageLoader() {
        Object app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FexApplication);
        assertSame(app, FexApplication.getInstance());
        assertTrue(FexApplication.getInstance().isReady());
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void firstStartIsANewUserAndAChangedVersionAnUpgrade() {
        FexApplication app = FexApplication.getInstance();
        assertEquals(1, com.velvatra.android.pop.view.AppInfo.getVersionCode());
        assertEquals("Market", com.velvatra.android.pop.view.AppInfo.oem);
        assertTrue(app.newUser);
        assertFalse(app.isUpgradeUser);
        // The next start after an update: an older version was saved.
        AppSettings.saveVersion(app, "0");
        app.onCreate();
        assertFalse(app.newUser);
        assertTrue(app.isUpgradeUser);
        assertEquals("1", AppSettings.getSavedVersion(app));
    }

    @Test
    public void settingWrittenIsReadBackAfterRestart() throws Exception {
        AppSettings.getInstance().setReceivePath("/sdcard/received");
        AppSettings2.getInstance().setVideoBackupEnabled(true);
        // A new process starts with no settings objects; they read the stored file again.
        forget(AppSettings.class);
        forget(AppSettings2.class);
        assertEquals("/sdcard/received", AppSettings.getInstance().getReceivePath());
        assertTrue(AppSettings2.getInstance().isAutoBackup2Enabled());
    }

    @Test
    public void backupSwitchesMeetUnderAllTheirNames() {
        AppSettings2 settings = AppSettings2.getInstance();
        settings.setMusicBackupEnabled(true);
        assertTrue(settings.isAudioBackupEnabled());
        assertTrue(settings.isAutoBackup3Enabled());
        BackupSettings.getInstance().setMusicBackupEnabled(false);
        assertFalse(settings.isMusicEnabled());

        settings.setLastFolderBackupTime(1234L);
        assertEquals(1234L, settings.getFileLastBackupTime());

        AppSettings.getInstance().setAccountId("me@example.com");
        assertEquals("me@example.com", AppSettings.getInstance().getNetdiskAccount());
    }

    @Test
    public void preferenceListenersHearChangedSettings() {
        final List<String> heard = new ArrayList<>();
        PreferenceListener listener = (key, value) -> heard.add(key + "=" + value);
        FexApplication.getInstance().registerPreferenceListener(listener);
        AppSettings.getInstance().putBoolean("toolbar_setting_show_name", false);
        ShadowLooper.idleMainLooper();
        FexApplication.getInstance().unregisterPreferenceListener(listener);
        AppSettings.getInstance().putBoolean("toolbar_setting_show_name", true);
        ShadowLooper.idleMainLooper();
        assertEquals(1, heard.size());
        assertEquals("toolbar_setting_show_name=false", heard.get(0));
        assertTrue(AppSettings.getInstance().isToolbarShowName());
    }

    @Test
    public void foregroundFollowsStartedActivities() {
        FexApplication app = FexApplication.getInstance();
        assertFalse(app.isAppRunning());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(app.isForeground());
        controller.stop();
        assertFalse(app.isForeground());
        assertTrue(app.isAppRunning());
        controller.destroy();
        assertFalse(app.isAppRunning());
    }

    @Test
    public void appLockedOnlyWhileAPasswordIsSetAndNotEntered() {
        FexApplication app = FexApplication.getInstance();
        assertTrue(app.isAppUnlocked());
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("password", "1234").commit();
        assertFalse(app.isAppUnlocked());
        app.setPasswordVerified(true);
        assertTrue(app.isAppUnlocked());
    }

    @Test
    public void serverPasswordFoundByUserAndHost() {
        ServerStore store = ServerStore.getInstance();
        store.addServer("smb://bob:s%40cret@nas.local/share/", "nas");
        assertEquals("s@cret", store.findPassword("bob", "NAS.local", 1, null));
        assertNull(store.findPassword("alice", "nas.local", 1, null));
        List<com.velvatra.fs.FileEntry2> hosts = new ArrayList<>();
        store.loadHosts(hosts);
        assertEquals("smb://bob:s%40cret@nas.local/share/", hosts.get(0).getPath());
        assertEquals("nas", hosts.get(0).getDisplayName());
        store.removeServer("smb://bob:s%40cret@nas.local/share/");
        assertNull(store.findPassword("bob", "nas.local", 1, null));
        assertNull(AppSettings.getInstance().getServerName("smb://bob:s%40cret@nas.local/share/"));
    }

    @Test
    public void chosenLanguageIsAppliedToTheResources() {
        FexApplication app = FexApplication.getInstance();
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("language", "de").commit();
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void recallCountsTodayAndInTotal() {
        AppSettings2 settings = AppSettings2.getInstance();
        settings.increaseRecallShowCount();
        settings.increaseRecallShowCount();
        assertEquals(2, settings.getRecallTodayShowCount());
        // A count stamped on an earlier day is not today's.
        settings.putLong("recall_day", 1L);
        assertEquals(0, settings.getRecallTodayShowCount());
        assertEquals(2, settings.getRecallTotalShowCount());
    }

    private static void forget(Class<?> singleton) throws Exception {
        Field field = singleton.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
