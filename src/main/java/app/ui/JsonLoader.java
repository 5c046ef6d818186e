package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a configuration's JSON text into the object it was given. data is that object from the
 * start; result is set only by a parse that completed, or by useDefault. The callers use
 * several names for the same steps: load/success, parse/parsed/loaded.
 */
public class JsonLoader<T extends PremiumProduct> {

    public T data;
    public T result;
    public boolean success;
    public boolean parsed;
    public boolean loaded;
    /** The parsed configuration's CMS name. */
    public String name;

    public JsonLoader(T data) {
        this.data = data;
    }

    /**
     * Throws on text that is not a JSON object; the state then stays unparsed. A CMS entry wraps
     * its values in "datas", beside its "name" and "enable" switch; text without "datas" is read
     * whole.
     */
    public void parse(String text) throws JSONException {
        JSONObject root = new JSONObject(text);
        JSONObject datas = root.optJSONObject("datas");
        data.cmsName = root.optString("name", data.cmsName);
        data.enabled = root.optBoolean("enable", data.enabled);
        data.parseJson(datas != null ? datas : root);
        result = data;
        name = data.cmsName;
        success = true;
        parsed = true;
        loaded = true;
    }

    public void load(String text) throws JSONException {
        parse(text);
    }

    /** The object with its default values stands as the result. */
    public void useDefault() {
        result = data;
    }

    public void reset() {
        data = null;
        result = null;
        name = null;
        success = false;
        parsed = false;
        loaded = false;
    }

    public void clear() {
        reset();
    }
}
