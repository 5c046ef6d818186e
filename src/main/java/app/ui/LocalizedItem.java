/*
 * List item whose texts come from two sources: a key-to-resource-id map, checked first, and a JSON
 * object whose values are plain strings or per-language objects. getText is getLocalizedText with
 * a null default. The no-arg constructor leaves name and subName null, and resIdByKey is
 * package-visible so it can be filled from the same package.
 */
package app.ui;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.esclasses.LocaleManager;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class LocalizedItem extends ListItem {
    HashMap<String, Integer> resIdByKey;
    private JSONObject json;

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getSubName() {
        return this.subName;
    }

    protected LocalizedItem() {
        super(null, null);
    }

    public JSONObject getJson() {
        return this.json;
    }

    public String getText(String key) {
        return getLocalizedText(key, null);
    }

    /**
     * Lookup order: resource id map, then the JSON string, then the per-language JSON object. A
     * missing or blank result returns defaultText.
     */
    public String getLocalizedText(String key, String defaultText) {
        String text = null;
        if (this.resIdByKey != null) {
            Integer resId = this.resIdByKey.get(key);
            if (resId != null) {
                // A resource found in the map wins even when the JSON holds a value for the same
                // key.
                String resText = FexApplication.getInstance().getString(resId.intValue());
                if (resText != null) {
                    return resText;
                }
            }
        }
        if (this.json == null) {
            return defaultText;
        }
        Object opt = this.json.opt(key);
        if (opt == null) {
            return defaultText;
        }
        if (opt instanceof String) {
            // A whitespace-only string trims to empty and so yields defaultText.
            text = ((String) opt).trim();
        } else if (opt instanceof JSONObject) {
            // Uses LocaleManager.currentLanguage when set, otherwise the device locale's language;
            // example: for "de" with {"de":"","en":"Hi"} the empty German text falls back to "Hi".
            String language = LocaleManager.currentLanguage == null ? Locale.getDefault().getLanguage() : LocaleManager.currentLanguage;
            JSONObject byLanguage = (JSONObject) opt;
            text = byLanguage.optString(language);
            if ((text == null || text.length() == 0) && !"en".equals(language)) {
                text = byLanguage.optString("en");
            }
            // optString returns "" for a missing key, so trim never sees null; an empty English
            // value also ends in defaultText.
            text = text.trim();
        }
        // A value of any other type, such as a number, leaves text null and returns defaultText.
        return (text == null || text.length() == 0) ? defaultText : text;
    }
}
