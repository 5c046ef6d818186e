/*
 * Persists scene display counters in AppSettings2 under string keys. These are the once-only
 * full-screen flag, per-scene last show times and counts, the global last show time and type, and
 * day-scoped counts. A day-scoped count is stored as one string: today's midnight date text, an
 * underscore and the count. A value from an earlier day therefore reads as zero, and the count
 * restarts without any reset step.
 */
package app.ui;

import android.text.TextUtils;

import com.velvatra.android.pop.AppSettings2;

import java.util.Calendar;
import java.util.Date;

public class SceneStats {
    private static final String KEY_FULL_SCREEN_SHOW_TIMES = "key_scene_show_full_screen";
    private static final String KEY_FULL_SCREEN_SHOW_ONCE = "key_scene_show_full_screen_once";

    public static int getFullScreenShowTimes() {
        return AppSettings2.getInstance().getInt(KEY_FULL_SCREEN_SHOW_TIMES, 0);
    }

    /**
     * 返回true表示全屏引导已显示过，不再显示
     */
    public static boolean shouldShowFullScreen() {
        // A positive count under the times key also counts as shown, and the flag is then set so
        // that both keys agree.
        if (getFullScreenShowTimes() > 0) {
            markFullScreenShown();
            return true;
        }
        return AppSettings2.getInstance().getBoolean(KEY_FULL_SCREEN_SHOW_ONCE, false);
    }

    /**
     * 全屏引导只能显示一次，标记一下
     */
    public static void markFullScreenShown() {
        AppSettings2.getInstance().put(KEY_FULL_SCREEN_SHOW_ONCE, true);
    }

    /**
     * 根据场景key,拿到上次展示的时间
     */
    public static long getUnlockSceneLastDate(String key) {
        // Returns 0 when the scene was never shown, so interval checks pass on its first show.
        return AppSettings2.getInstance().getLong("key_unlock_scene_last_date" + key, 0L);
    }

    /**
     * 根据场景key,更新最新的展示时间
     */
    public static void setUnlockSceneLastDate(String key) {
        AppSettings2.getInstance().put("key_unlock_scene_last_date" + key, new Date().getTime());
    }

    /**
     * 根据场景key，拿到当前已经展示的次数
     */
    public static int getUnlockSceneShowNumber(String key) {
        return AppSettings2.getInstance().getInt("key_unlock_scene_show_number" + key, 0);
    }

    /**
     * 根据场景key，使当前的次数+1
     */
    public static void increaseUnlockSceneShowNumber(String key) {
        int times = getUnlockSceneShowNumber(key);
        // A missing count starts at 0, so the first call stores 1.
        AppSettings2.getInstance().put("key_unlock_scene_show_number" + key, ++times);
    }

    private static final String KEY_SCENE_SHOW_LAST_DATE = "key_scene_show_last_date";
    private static final String KEY_SCENE_SHOW_LAST_TYPE = "key_scene_show_last_type";

    public static void setSceneShowLastDate() {
        AppSettings2.getInstance().put(KEY_SCENE_SHOW_LAST_DATE, System.currentTimeMillis());
    }

    public static long getSceneShowLastDate() {
        return AppSettings2.getInstance().getLong(KEY_SCENE_SHOW_LAST_DATE, 0L);
    }

    public static void setSceneShowLastType(int sceneType) {
        AppSettings2.getInstance().put(KEY_SCENE_SHOW_LAST_TYPE, sceneType);
    }

    public static int getSceneShowLastType() {
        return AppSettings2.getInstance().getInt(KEY_SCENE_SHOW_LAST_TYPE, 0);
    }

    private static final String KEY_SCENE_SHOW_TOTAL_TIMES_PER_DAY = "key_scene_show_total_times_per_day";

    public static void increaseTotalTimesPerDay() {
        incrementTimesToday(KEY_SCENE_SHOW_TOTAL_TIMES_PER_DAY);
    }

    public static int getTotalTimesPerDay() {
        return getTimesToday(KEY_SCENE_SHOW_TOTAL_TIMES_PER_DAY);
    }

    public static void increaseTimesPerDay(String sceneName) {
        incrementTimesToday("key_scene_show_times_per_day_" + sceneName);
    }

    public static int getTimesPerDay(String sceneName) {
        return getTimesToday("key_scene_show_times_per_day_" + sceneName);
    }

    /**
     * Midnight is rendered with Date.toString and compared as text with the stored prefix.
     * Milliseconds are left unset, but that text omits them, so it stays equal all day. It also
     * includes the time zone, so a change of default zone resets the count.
     */
    private static int getTimesToday(String key) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0); // 设置为00:00
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        String times = AppSettings2.getInstance().getString(key, "");

        if (TextUtils.isEmpty(times)) {
            return 0;
        }

        String[] timeList = times.split("_");
        // Any malformed value, such as one with extra underscores, reads as 0.
        if (timeList == null || timeList.length != 2) {
            return 0;
        }

        // e.g. "<today's midnight text>_4" gives 4 on the same day and 0 on the next.
        if ((calendar.getTime() + "").equals(timeList[0])) {
            try {
                return Integer.parseInt(timeList[1]);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Writes today's prefix with the count plus one. A stale or missing value counts as 0, so the
     * first show of a day stores 1.
     */
    private static void incrementTimesToday(String key) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0); // 设置为00:00
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        int times = getTimesToday(key);

        String value = calendar.getTime() + "_" + (times + 1);

        AppSettings2.getInstance().put(key, value);
    }
}
