/*
 * Keeps a red-dot flag and the time it was last switched on in AppSettings2 under two keys.
 * setRedDot(true) also stamps the current time, and isRedDotExpired measures the days from that
 * stamp to now.
 */
package app.ui;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.util.DateUtils;

/**
 * Actionbar 红点
 */
public class ActionBarRedDot {
    public static void clearRedDot() {
        if (isRedDot()) {
            setRedDot(false);
        }
    }

    private static long getRedDotDate() {
        return AppSettings2.getInstance().getLong("key_actionbar_changed_red_date", 0L);
    }

    /**
     * Turning the dot off writes only the flag, so the last stored date stays and keeps counting
     * toward expiry.
     */
    public static void setRedDot(boolean show) {
        AppSettings2.getInstance().putBoolean("key_actionbar_changed_red", show);
        if(show) {
            long curTime = System.currentTimeMillis();
            AppSettings2.getInstance().putLong("key_actionbar_changed_red_date", curTime);
        }
    }

    public static boolean isRedDot() {
        return AppSettings2.getInstance().getBoolean("key_actionbar_changed_red", false);
    }

    // 是否过期
    public static boolean isRedDotExpired(){
        long dateDbl = getRedDotDate();
        long days = DateUtils.daysBetween(dateDbl, System.currentTimeMillis());
        // Expired when no stamp was ever stored (0) or at least 7 days have passed; for example, a
        // stamp made 8 days ago gives true and one made 3 days ago gives false.
        return (dateDbl == 0 || days >= 7) ? true : false;
    }
}
