/*
 * Parses premium SKU settings from the datas object of a config into a map keyed by type, reading
 * only the autobackup entry. Callers look SKUs up with getSku and use isEmpty to tell a usable
 * config from none.
 */
package com.velvatra.android.pop.app.premium;

import android.content.Context;
import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;

import app.ui.PremiumProduct;

import java.util.HashMap;

import org.json.JSONObject;

public class PremiumSkuConfig extends PremiumProduct {

    public HashMap<String, SkuInfo> skus;

    public static class SkuInfo {
        public String type;
        public String skuId;
        public String skuSale;
        public String skuPrice;
        private String buttonText;

        /**
         * Returns null when skuid is missing or empty, so the map never holds an entry without an
         * id.
         */
        public static SkuInfo parse(JSONObject json, String type) {
            SkuInfo data = new SkuInfo();
            data.skuId = json.optString("skuid");
            if (TextUtils.isEmpty(data.skuId)) {
                return null;
            }
            data.type = type;
            data.skuSale = json.optString("sku_sale");
            data.skuPrice = json.optString("sku_price");
            data.buttonText = json.optString("bt_text");
            return data;
        }

        /**
         * An empty bt_text falls back to the premium_pay string resource.
         */
        public String getButtonText() {
            if (!TextUtils.isEmpty(buttonText)) {
                return buttonText;
            } else {
                Context context = FexApplication.getInstance();
                return context.getResources().getString(R.string.premium_pay);
            }
        }
    }

    @Override
    public void parseJson(JSONObject root) {
        JSONObject json = root.optJSONObject("datas");
        // Without datas the map stays null; with datas but no valid autobackup entry it is an
        // empty map. isEmpty treats both cases alike.
        if (json == null) {
            return;
        }
        this.skus = new HashMap<>();

        JSONObject data = json.optJSONObject("autobackup");
        if (data != null) {
            SkuInfo info = SkuInfo.parse(data, "autobackup");
            if (info != null) {
                skus.put("autobackup", info);
            }
        }
    }

    public SkuInfo getSku(String type) {
        if (skus == null) {
            return null;
        }
        return skus.get(type);
    }

    public boolean isEmpty() {
        return skus == null || skus.size() == 0;
    }
}
