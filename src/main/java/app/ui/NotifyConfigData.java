package app.ui;

import org.json.JSONObject;

/**
 * The new-file alerts config; styleData is null when the JSON has no "style".
 */
public class NotifyConfigData extends PremiumProduct {
    public NotifyStyleData styleData;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject style = json.optJSONObject("style");
        if (style != null) {
            styleData = new NotifyStyleData();
            styleData.parse(style);
        }
    }
}
