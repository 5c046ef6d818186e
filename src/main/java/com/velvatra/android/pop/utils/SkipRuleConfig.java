package com.velvatra.android.pop.utils;

import com.velvatra.android.pop.StoragePaths;
import com.velvatra.android.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders whose file changes are not reported as new files: the app's own folder, and the
 * app-private data and thumbnail caches on each storage.
 */
public class SkipRuleConfig {

    public static class SkipRule {
        public final String path;
        /** Everything under the path is skipped, not only the folder itself. */
        public final boolean prefix;

        public SkipRule(String path, boolean prefix) {
            this.path = path;
            this.prefix = prefix;
        }
    }

    public static SkipRule[] getSkipRules() {
        List<SkipRule> rules = new ArrayList<>();
        rules.add(new SkipRule(StoragePaths.baseDir, true));
        for (String root : PathUtils.getStoragePaths()) {
            rules.add(new SkipRule(root + "/Android/data", true));
            rules.add(new SkipRule(root + "/DCIM/.thumbnails", true));
        }
        return rules.toArray(new SkipRule[0]);
    }
}
