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

    public String getText(String str) {
        return getLocalizedText(str, null);
    }

    /**
     * Lookup order: resource id map, then the JSON string, then the per-language JSON object. A
     * missing or blank result returns str2.
     */
    public String getLocalizedText(String str, String str2) {
        String trim = null;
        if (this.resIdByKey != null) {
            Integer num = this.resIdByKey.get(str);
            if (num != null) {
                String string = FexApplication.getInstance().getString(num.intValue());
                if (string != null) {
                    return string;
                }
            }
        }
        if (this.json == null) {
            return str2;
        }
        Object opt = this.json.opt(str);
        if (opt == null) {
            return str2;
        }
        if (opt instanceof String) {
            trim = ((String) opt).trim();
        } else if (opt instanceof JSONObject) {
            // LocaleManager.currentLanguage, when set, overrides the device locale.
            String language = LocaleManager.currentLanguage == null ? Locale.getDefault().getLanguage() : LocaleManager.currentLanguage;
            JSONObject jSONObject = (JSONObject) opt;
            trim = jSONObject.optString(language);
            // Falls back to the "en" entry only when the current language has no text.
            if ((trim == null || trim.length() == 0) && !"en".equals(language)) {
                trim = jSONObject.optString("en");
            }
            // optString returns "" rather than null for a missing key, so this trim does not fail.
            trim = trim.trim();
        }
        // A value of any other type, such as a number, leaves trim null and returns str2.
        return (trim == null || trim.length() == 0) ? str2 : trim;
    }
}
