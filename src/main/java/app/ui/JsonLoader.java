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

    /** Throws on text that is not a JSON object; the state then stays unparsed. */
    public void parse(String text) throws JSONException {
        data.parseJson(new JSONObject(text));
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
