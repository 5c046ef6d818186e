/*
 * Fills one recommendation group from its JSON object: the id (0 when absent), the tag strings,
 * and the items, each of which a RecommendItem parses from its own object.
 */
package app.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One recommendation group: its id, the tags (source packages) it is shown for and its items.
 */
public class RecommendGroup {
    public int id;
    public List<String> tags;
    public List<RecommendItem> items;

    public void parse(JSONObject obj) {
        id = obj.optInt("id");
        JSONArray tagArray = obj.optJSONArray("tags");
        // tags and items are rebuilt only when their arrays are present. Otherwise they keep their
        // earlier value, which is null on a new group.
        if (tagArray != null) {
            tags = new ArrayList<>();
            for (int i = 0; i < tagArray.length(); i++) {
                tags.add(tagArray.optString(i));
            }
        }
        JSONArray itemArray = obj.optJSONArray("items");
        if (itemArray != null) {
            items = new ArrayList<>();
            for (int i = 0; i < itemArray.length(); i++) {
                RecommendItem item = new RecommendItem();
                item.parse(itemArray.optJSONObject(i));
                items.add(item);
            }
        }
    }
}
