/*
 * Turns the recommendation response into lists of items per tag and filters them for display.
 * parseData parses the response, keeps the result as the cache that readCache returns, and
 * rebuilds the tag map. Each group's items are stamped with a placement and a source package and
 * copied under every tag of the group. getItemsByTag filters again at read time, so show counts
 * and installed apps are checked as of the call.
 */
package app.ui;

import android.text.TextUtils;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendLoader extends CmsLoader {
    private RecommendData parsed;
    /**
     * Cleared on each parseData call, so it holds only the items of the latest load.
     */
    private Map<String, List<RecommendItem>> itemsByTag = new HashMap();

    public RecommendLoader() {
        super(CmsKeys.previewKey, true);
    }

    @Override
    protected PremiumProduct parseData(String resp, int tab, boolean glanced) {
        JsonLoader jl = new JsonLoader(new RecommendData());

        // On a parse error the exception goes to onError and the loader is cleared before its
        // result is read below.
        try {
            jl.parse(resp);
        } catch (Exception ex) {
            onError(ex);
            jl.clear();
        }

        parsed = (RecommendData) jl.result;
        itemsByTag.clear();
        if (parsed != null && parsed.groups != null) {
            for (RecommendGroup group : parsed.groups) {
                if (group.items != null && group.tags != null) {
                    for (String tag : group.tags) {
                        // A group listing several tags puts its items under each tag. filterItems
                        // writes onto the same item objects each time, so sourcePackage ends as
                        // the group's last tag.
                        List tagItems = itemsByTag.get(tag);
                        if (tagItems == null) {
                            tagItems = new ArrayList();
                            itemsByTag.put(tag, tagItems);
                        }

                        // The group id becomes the placement prefix: group 12, item 7 gives
                        // "12_7", the suffix of the show-counter key.
                        List<RecommendItem> items = filterItems(group.items, "" + group.id, tag);
                        if (items != null) {
                            tagItems.addAll(items);
                        }
                    }
                }
            }

            return parsed;
        } else {
            parsed = null;
            return parsed;
        }
    }

    @Override
    protected PremiumProduct readCache() {
        return parsed;
    }

    public List<RecommendItem> getItemsByTag(String tag) {
        // An empty tag gives null, and so does an unknown tag, because filterItems returns null
        // for a null list. The null group and package leave the stored placement and sourcePackage
        // unchanged.
        return TextUtils.isEmpty(tag) ? null : filterItems(itemsByTag.get(tag), null, null);
    }

    /**
     * Returns a new list, empty when nothing passes, and null only for a null input.
     */
    private List<RecommendItem> filterItems(List<RecommendItem> items, String groupId, String packageName) {
        if (items == null) {
            return null;
        }

        List<RecommendItem> ret = new ArrayList<>();
        for (RecommendItem item : items) {
            if (!TextUtils.isEmpty(groupId)) {
                item.placement = groupId + "_" + item.id;
            }

            if (!TextUtils.isEmpty(packageName)) {
                item.sourcePackage = packageName;
            }

            // 已显示4次及以上的不再推荐
            if (TextUtils.isEmpty(item.packageName)
                    || AppSettings2.getInstance().getInt("apk_property_recommend_" + item.placement, 0) >= 4) {
                continue;
            }

            // An "app" item is kept only while its package is not installed, a "page" item is
            // always kept, and any other type is dropped.
            if ("app".equals(item.type)) {
                if (AppUtils.isInstalled(item.packageName)) {
                    continue;
                }
                ret.add(item);
            } else if ("page".equals(item.type)) {
                ret.add(item);
            }
        }
        return ret;
    }
}
