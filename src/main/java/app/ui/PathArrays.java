package app.ui;

import com.velvatra.android.pop.utils.SkipRuleConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits the skip rules into the prefixes (a folder and all below it) and the exact paths.
 */
public class PathArrays {

    public static List<String> toPathList(SkipRuleConfig.SkipRule[] rules) {
        List<String> prefixes = new ArrayList<>();
        for (SkipRuleConfig.SkipRule rule : rules) {
            if (rule.prefix) {
                prefixes.add(rule.path);
            }
        }
        return prefixes;
    }

    public static Set<String> toPathSet(SkipRuleConfig.SkipRule[] rules) {
        Set<String> paths = new HashSet<>();
        for (SkipRuleConfig.SkipRule rule : rules) {
            if (!rule.prefix) {
                paths.add(rule.path);
            }
        }
        return paths;
    }
}
