/*
 * Loads a sort configuration from CMS data registered under CmsKeys.thumbKey. parseData runs the
 * named data through a JsonLoader into a SortConfig, keeps a non-null result in sortConfig and
 * returns it. getSortConfig hands out that last result, and getInstance looks up the shared
 * instance in ModuleRegistry.
 */
package com.velvatra.android.ui.topclassify;

import android.text.TextUtils;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.JsonLoader;
import app.ui.PremiumProduct;

import com.velvatra.android.pop.app.messagebox.ModuleRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyConfig extends CmsLoader {


    public class SortConfig extends PremiumProduct {

        public String[] sortArray;

        @Override
        public void fromJson(JSONObject json) {
            super.fromJson(json);
            try {
                // A missing or non-array "sortarry" throws here, is printed, and leaves sortArray
                // unassigned, so it is null on a new SortConfig.
                JSONArray sortarry = json.getJSONArray("sortarry");
                sortArray = new String[sortarry.length()];
                for (int i = 0; i < sortArray.length; i++) {
                    sortArray[i] = sortarry.optString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private SortConfig sortConfig;

    public ClassifyConfig() {
        super(CmsKeys.thumbKey, true);
    }

    @Override
    protected PremiumProduct parseData(String cmsName, int cmsType, boolean isDefault) {
        // A null or empty name returns null without parsing, and sortConfig keeps its earlier
        // value.
        if (TextUtils.isEmpty(cmsName))
            return null;

        JsonLoader loader = new JsonLoader<>(new SortConfig());
        try {
            loader.parse(cmsName);
        } catch (Exception e) {
            // A failed parse is reported to onError and then falls through to the null check
            // below.
            onError(e);
        }

        if (loader.result == null)
            return null;

        // Cached so getSortConfig returns the latest successful parse; it is null until the first
        // one.
        sortConfig = ((SortConfig) loader.result);
        return loader.result;
    }


    public SortConfig getSortConfig() {
        return this.sortConfig;
    }

    public static ClassifyConfig getInstance() {
        return ((ClassifyConfig) ModuleRegistry.getInstance().get(CmsKeys.thumbKey));
    }
}
