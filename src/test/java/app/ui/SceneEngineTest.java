package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.util.Pair;

import com.velvatra.android.pop.AppSettings2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * The scene engine as the app starts it: queues and scenes from the scene config, a new file
 * running queue 2, and the gates a scene passes before it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneEngineTest {
    private SceneAction guide;

    @Before
    public void setUp() {
        // A new install: the floating reminder is held off in its first two weeks, and the
        // notification-bar one starts off, so the guide may ask.
        AppSettings2.getInstance().setNewFileFloatEnabled(false);
        SceneManager.getInstance().getRemoteConfig().globalConfig.timeRanges =
                Collections.singletonList(new Pair<>(0, 1439));
        guide = SceneManager.getInstance().getScene(2).findScene(2);
    }

    @Test
    public void aNewFileWhileTheScreenIsLockedShowsTheGuideAfterUnlock() throws Exception {
        for (int type = 1; type <= 7; type++) {
            assertNotNull(SceneManager.getInstance().getScene(type));
        }
        assertTrue(guide instanceof NewFileGuideAction);
        assertTrue(SceneManager.getInstance().getScene(1).findScene(108) instanceof UnlockAction);
        assertTrue(SceneManager.getInstance().getScene(6).findScene(7) instanceof UnlockAction);
        assertTrue(SceneManager.getInstance().getScene(3).findScene(10000) instanceof PendingScene);

        guide.sceneConfig.timeConfig.guardHours = -1;
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        File file = new File(Environment.getExternalStorageDirectory(), "Download/big.zip");
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(2 << 20);
        }
        ScanEventSink.getInstance().postEvent(0, FileObserver.CREATE, file.getPath(), 0);
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size()); // parked while the screen is locked
        assertEquals(0, SceneStats.getTotalTimesPerDay());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        for (int i = 0; i < 100 && SceneStats.getTotalTimesPerDay() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, SceneStats.getTotalTimesPerDay()); // recorded once its notification was posted
        assertTrue(shadowOf(manager).size() > 0);
    }
}
