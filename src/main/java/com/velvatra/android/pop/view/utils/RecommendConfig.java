/*
 * Parses the open-with part of a CMS JSON document into rules, each with an enable flag, an
 * extensions string and the items to offer. parseJson lets the parent read its own fields first,
 * then rebuilds rules from the "rules" array. Each parse therefore replaces the previous list
 * rather than adding to it. Missing arrays and fields fall back to empty values instead of
 * failing.
 */
package com.velvatra.android.pop.view.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.PremiumProduct;

/**
 * The open-with recommendations from the CMS: rules, each for a list of file extensions, naming
 * apps to offer above the installed ones when a file of that type is opened.
 */
public class RecommendConfig extends PremiumProduct {

    public static class RecommendItem {
        public String type;
        public String link;
        public String packageName;
        public String key;
        public String iconUrl;
        public boolean selected;
        /**
         * Keys are whatever language codes the "title" object holds, and the values are taken as
         * given.
         */
        public Map<String, String> titles = new HashMap<String, String>();

        /** The title in the language ("cn", "en"), else the English one. */
        public String getTitle(String language) {
            // Returns null when neither the requested language nor "en" has an entry.
            String title = titles.get(language);
            return title != null ? title : titles.get("en");
        }
    }

    public static class RecommendRule {
        public boolean enabled;
        public String extensions;
        public List<RecommendItem> items = new ArrayList<RecommendItem>();

        public boolean isEnabled() {
            return enabled;
        }
    }

    public List<RecommendRule> rules;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        super.parseJson(json);
        // A fresh list on every parse; with no "rules" array the result is an empty list, not
        // null.
        rules = new ArrayList<RecommendRule>();
        JSONArray ruleArray = json.optJSONArray("rules");
        // The null check in the loop condition skips an absent or non-array "rules" entry.
        for (int i = 0; ruleArray != null && i < ruleArray.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, which aborts
            // the whole parse.
            JSONObject ruleJson = ruleArray.getJSONObject(i);
            RecommendRule rule = new RecommendRule();
            // A missing "enable" counts as enabled; any other number, such as 0 or 2, disables the
            // rule.
            rule.enabled = ruleJson.optInt("enable", 1) == 1;
            rule.extensions = ruleJson.optString("extensions");
            JSONArray itemArray = ruleJson.optJSONArray("items");
            for (int j = 0; itemArray != null && j < itemArray.length(); j++) {
                JSONObject itemJson = itemArray.getJSONObject(j);
                RecommendItem item = new RecommendItem();
                item.type = itemJson.optString("type");
                item.link = itemJson.optString("link");
                item.packageName = itemJson.optString("packageName");
                // key defaults to packageName, which is itself "" when the item has none.
                item.key = itemJson.optString("key", item.packageName);
                item.iconUrl = itemJson.optString("icon");
                JSONObject titles = itemJson.optJSONObject("title");
                if (titles != null) {
                    for (java.util.Iterator<String> it = titles.keys(); it.hasNext(); ) {
                        String language = it.next();
                        item.titles.put(language, titles.getString(language));
                    }
                }
                rule.items.add(item);
            }
            rules.add(rule);
        }
    }
}
