/*
 * Holds one recommendation parsed from JSON and returns its title, summary and button text in the
 * device language. parse fills the fields and three language-to-text maps, and the getters pick a
 * language entry from those maps. RecommendLoader and the cards write placement and sourcePackage
 * after parsing.
 */
package app.ui;

import android.text.TextUtils;

import com.velvatra.android.pop.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class RecommendItem {
    public int id;
    public String type;
    public String caseType;
    public String packageName;
    public String icon;
    public String url;
    public String image;

    public String sourcePackage;
    public String placement;

    public Map<String, String> titles;
    public Map<String, String> summaries;
    public Map<String, String> buttons;

    public void parse(JSONObject obj) {
        try {
            // The get calls throw JSONException for a missing key. Fields assigned before the
            // failure keep their new values, and the exception leaves through sneakyThrow without
            // being declared.
            this.id = obj.getInt("id");
            this.type = obj.getString("type");
            this.caseType = obj.getString("case_type");
            this.packageName = obj.getString("packageName");
            this.icon = obj.getString("icon");
            this.url = obj.getString("url");
            // Only image is optional: optString yields an empty string when it is absent.
            this.image = obj.optString("image");
            JSONObject titleObj = obj.getJSONObject("title");
            this.titles = new HashMap();
            this.readStrings(this.titles, titleObj);
            JSONObject summaryObj = obj.getJSONObject("summary");
            this.summaries = new HashMap();
            this.readStrings(this.summaries, summaryObj);
            JSONObject buttonObj = obj.getJSONObject("button");
            this.buttons = new HashMap();
            this.readStrings(this.buttons, buttonObj);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Copies every key of the object into the map, for example
     * {"en":"Install","de":"Installieren"}. A failure on any key leaves the entries copied so far
     * in the map.
     */
    private void readStrings(Map<String, String> map, JSONObject obj) {
        try {
            Iterator<String> keys = obj.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                String value = obj.getString(key);
                map.put(key, value);
            }

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public String getTitle() {
        return this.localize(this.titles);
    }

    public String getSummary() {
        return this.localize(this.summaries);
    }

    public String getButtonText() {
        return this.localize(this.buttons);
    }

    /**
     * The device language is lowercased before the lookup, so "ZH" looks up "zh". An absent or
     * empty entry falls back to "en", and null is returned when neither exists or the map was
     * never parsed.
     */
    private String localize(Map<String, String> localized) {
        if (localized == null) {
            return null;
        } else {
            String lang = DeviceUtils.getLanguage();
            String result = null;
            if (!TextUtils.isEmpty(lang)) {
                result = localized.get(lang.toLowerCase());
            }

            if (TextUtils.isEmpty(result)) {
                result = localized.get("en");
            }

            return result;
        }
    }

    // 不声明受检异常而原样抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
