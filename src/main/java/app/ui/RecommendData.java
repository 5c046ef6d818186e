/*
 * Reads the recommendation config. After the common enable switch, each object of the "groups"
 * array becomes a RecommendGroup that parses itself.
 */
package app.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommendation config RecommendLoader reads: its groups, each under "groups".
 */
public class RecommendData extends PremiumProduct {
    public List<RecommendGroup> groups;

    @Override
    public void loadFromJson(JSONObject json) {
        super.loadFromJson(json);
        JSONArray array = json.optJSONArray("groups");
        // Without a "groups" array, the earlier list (or null) stays in place.
        if (array == null) {
            return;
        }
        groups = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            RecommendGroup group = new RecommendGroup();
            group.parse(array.optJSONObject(i));
            groups.add(group);
        }
    }
}
