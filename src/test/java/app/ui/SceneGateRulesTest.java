package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.view.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;

/**
 * The gates a scene passes before it shows: new-user guard, time window, gap since the last
 * scene, its own show cap, and the daily cap over all scenes.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneGateRulesTest {

    @Test
    public void gatesHoldTheSceneBack() {
        // The guide asks users whose new-file reminders are both off.
        AppSettings2.getInstance().setNewFileFloatEnabled(false);
        AppSettings2.getInstance().setNewFileNotificationEnabled(false);
        SceneAction guide = SceneManager.getInstance().getScene(2).findScene(2);
        SceneManager.getInstance().getRemoteConfig().globalConfig.timeRanges =
                Collections.singletonList(new Pair<>(0, 1439));
        guide.putParam("size", 2L << 20);
        SceneTimeConfig time = guide.sceneConfig.timeConfig;
        GlobalSceneConfig global = SceneManager.getInstance().getRemoteConfig().globalConfig;
        AppInfo.firstInstallTime = System.currentTimeMillis(); // a new user, inside the guard hours
        assertFalse(guide.canShow());
        AppInfo.firstInstallTime = 0;
        assertTrue(guide.canShow());

        Calendar now = Calendar.getInstance();
        int away = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 720) % 1440;
        global.timeRanges = Collections.singletonList(new Pair<>(away, away));
        assertFalse(guide.canShow());
        global.timeRanges = Collections.singletonList(new Pair<>(0, 1439));

        SceneStats.setSceneShowLastDate(); // another scene showed just now
        assertFalse(guide.canShow());
        global.minIntervalMinutes = -1;
        assertTrue(guide.canShow());

        time.intervalHours = 0;
        for (int i = 0; i < guide.displayConfig.maxShowTimes; i++) {
            assertTrue(guide.canShow());
            guide.recordShow(); // the display config caps the guide's shows
        }
        assertFalse(guide.canShow());

        SceneQueue queue = SceneManager.getInstance().getScene(2);
        assertTrue(queue.checkDailyLimit());
        for (int i = 0; i < 3; i++) {
            SceneStats.increaseTotalTimesPerDay();
        }
        assertFalse(queue.checkDailyLimit());
    }
}
