package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry of feature locks: the realtime monitor, system hidden files, themes, SMB2 and the
 * book, video and image catalogs.
 */
public class LockManager {
    private static final String[] LOCK_IDS = {
            "lock_test", "lock_realtimemonitor", "lock_nomedia", "lock_theme", "lock_book_ebook",
            "lock_video_appcatalog", "lock_image_appcatalog", "lock_image_dcim", "lock_image_pictures",
            "lock_image_screenshots", "lock_SMB2", "lock_summer_theme", "lock_dawn_theme"
    };
    private static LockManager instance;
    private final Map<String, LockInfo> locks = new LinkedHashMap<>();

    private LockManager() {
        for (String id : LOCK_IDS) {
            locks.put(id, new LockInfo(id, null));
        }
    }

    public static synchronized LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }

    /** Null for an unknown id. */
    public LockInfo getLock(String lockId) {
        return lockId == null ? null : locks.get(lockId);
    }

    public LockInfo getLockInfo(String lockId) {
        return getLock(lockId);
    }

    /**
     * The features the unlock screen offers, in registry order: the real-time monitor, system
     * hidden files, the dark theme, SMB2, and the summer and dawn themes.
     */
    public List<LockInfo> getLockInfos() {
        List<String> features = Arrays.asList("lock_realtimemonitor", "lock_nomedia", "lock_theme",
                "lock_SMB2", "lock_summer_theme", "lock_dawn_theme");
        List<LockInfo> infos = new ArrayList<>();
        for (LockInfo info : locks.values()) {
            if (features.contains(info.getId())) {
                infos.add(info);
            }
        }
        return infos;
    }
}
