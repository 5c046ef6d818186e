/*
 * Reads "count" from scene JSON; keeps the previous value when absent.
 */
package app.ui;

import org.json.JSONObject;

public class NotificationCountItem extends SceneItemConfig {
    public int count;

    @Override
    public void parse(JSONObject json) {
        count = json.optInt("count", count);
    }
}
