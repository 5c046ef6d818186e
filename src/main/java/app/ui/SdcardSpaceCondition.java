/*
 * Implements a space condition from an SdcardSpaceConfig item. It compares the product of the
 * second and third entries of getStatFsInfo with a baseline saved in AppSettings2. The baseline
 * only moves up to the highest figure seen, and the condition passes when the current figure has
 * dropped below it by enough megabytes or by a large enough percentage.
 */
package app.ui;

import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.util.Logger;
import com.velvatra.fs.util.SizeFormatter;

public class SdcardSpaceCondition implements SceneCondition {
    private SceneItemConfig owner;

    public SdcardSpaceCondition(SceneItemConfig sceneConfig){
        this.owner = sceneConfig;
    }

    /**
     * Set only on the comparison path and kept from the last check; freeSpace is the drop from the
     * baseline, not a free-space reading.
     */
    public long freeSpace;
    public long totalSpace;
    public int freePercent;

    @Override
    public boolean isSpaceEnough() {
        // Any other owner type, or null, fails the condition.
        if (owner != null && owner instanceof SdcardSpaceConfig) {
            SdcardSpaceConfig config = (SdcardSpaceConfig) owner;

            AppSettings2 settings = AppSettings2.getInstance();

            long value = settings.getLong(KEY_SDCARD_AVAILABLE_MEMORY, 0L);
            long[] spaceInfo = SizeFormatter.getStatFsInfo(AppContextHolder.getContext());
            totalSpace = spaceInfo[1] * spaceInfo[2];
            // No baseline yet, or a figure at or above it, stores the figure as the new baseline
            // and fails; so the first check never passes.
            if (value <= 0 || value <= totalSpace) {
                settings.put(KEY_SDCARD_AVAILABLE_MEMORY, totalSpace);
            } else {
                freeSpace = value - totalSpace;
                freePercent = (int) (freeSpace * 100.0 / value);

                // e.g. baseline 1000 MiB and current 800 MiB give a drop of 200 MiB, or 20%; this
                // passes if minFreeMb is 200 or less, or if minFreePercent is 20 or less.
                if (freeSpace >= config.minFreeMb * 1024 * 1024
                        || freePercent >= config.minFreePercent) {
                    return true;
                }
            }
            Logger.debug("========Action 增加大小或者百分比不满足");
        }
        return false;
    }

    private static final String KEY_SDCARD_AVAILABLE_MEMORY = "sdcard_available_memory";
}
