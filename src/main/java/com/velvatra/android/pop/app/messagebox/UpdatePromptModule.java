/*
 * A CmsLoader singleton registered under rateKey that turns its JSON text into an UpdatePrompt.
 * getPrompt returns the loaded prompt, or a shared default when nothing is loaded. A prompt should
 * show only when its JSON sets "force" to true and gives a non-empty "package".
 */
package com.velvatra.android.pop.app.messagebox;

import android.text.TextUtils;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.PremiumProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePromptModule extends CmsLoader {
    private static final UpdatePromptModule INSTANCE = new UpdatePromptModule();
    /**
     * Shared fallback with force false and empty strings, returned for empty data and for a null
     * getData.
     */
    private static final UpdatePrompt DEFAULT_PROMPT = new UpdatePrompt();

    public static UpdatePromptModule getInstance() {
        return INSTANCE;
    }

    /**
     * Delegates to parseConfig; version and rawData are passed along but parseConfig does not use
     * them.
     */
    @Override
    protected UpdatePrompt parseData(String jsonData, int version, boolean rawData) {
        return parseConfig(jsonData, version, rawData);
    }

    private UpdatePromptModule() {
        super(CmsKeys.rateKey);
    }

    /**
     * Null or empty data maps to the shared DEFAULT_PROMPT instead of a new object.
     */
    protected UpdatePrompt parseConfig(String data, int version, boolean rawData) {
        if (TextUtils.isEmpty(data)) {
            return DEFAULT_PROMPT;
        } else {
            return new UpdatePrompt(data);
        }
    }

    /**
     * Never returns null: a missing load falls back to DEFAULT_PROMPT.
     */
    public UpdatePrompt getPrompt() {
        UpdatePrompt prompt = (UpdatePrompt) getData();
        return prompt == null ? DEFAULT_PROMPT : prompt;
    }

    public static class UpdatePrompt extends PremiumProduct {
        private final boolean force;
        public final String title;
        public final String message;
        public final String packageName;

        private UpdatePrompt() {
            force = false;
            title = "";
            message = "";
            packageName = "";
        }

        /**
         * Malformed JSON is replaced by an empty object, which yields the default values: force
         * false and all strings empty.
         */
        private UpdatePrompt(String data) {
            JSONObject json;
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                json = new JSONObject();
            }
            this.force = json.optBoolean("force");
            this.title = json.optString("title", "");
            this.message = json.optString("message", "");
            this.packageName = json.optString("package");
        }

        /**
         * Example: {"force":true,"package":"a.b"} gives true; the same JSON without "package"
         * gives an empty packageName and so false.
         */
        public boolean shouldShowPrompt() {
            return force && !TextUtils.isEmpty(packageName);
        }
    }
}
