/*
 * Lazily created singleton loader for the sponsor config key that parses the cloud string into a
 * PremiumSkuConfig, falling back to a built-in JSON string.
 */
package com.velvatra.android.pop.app.premium;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.PremiumProduct;

import org.json.JSONObject;

public class PremiumSplashLoader extends CmsLoader {

    private static PremiumSplashLoader instance;

    @Override
    protected PremiumProduct parseData(String cloudConfig, int cmsIdentity, boolean isApprovePull) {
        return parseConfig(cloudConfig, cmsIdentity, isApprovePull);
    }

    private PremiumSplashLoader() {
        super(CmsKeys.sponsorKey, false);
    }

    protected PremiumSkuConfig parseConfig(String cloudConfig, int cmsIdentity, boolean isApprovePull) {
        PremiumSkuConfig cfg = new PremiumSkuConfig();
        try {
            // A malformed string is passed to onError; cfg then has no SKUs, so null is returned
            // below.
            cfg.parseJson(new JSONObject(cloudConfig));
        } catch (Exception e) {
            onError(e);
        }
        // Returns null both when datas is missing and when datas has no valid autobackup entry.
        if (cfg.isEmpty()) {
            return null;
        }
        return cfg;
    }

    public static synchronized PremiumSplashLoader getInstance() {
        if (instance == null) {
            instance = new PremiumSplashLoader();
        }
        return instance;
    }

    @Override
    protected String fetchFallback() {
        // The fallback holds one autobackup SKU. PremiumSkuConfig reads only datas, so enable and
        // name have no effect there, and the empty bt_text makes the button use the default
        // string.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("\n");
        sb.append(" \"enable\": true,");
        sb.append("\n");
        sb.append(" \"name\": \"inapp\",");
        sb.append("\n");
        sb.append(" \"datas\": {");
        sb.append("\n");
        sb.append("  \"autobackup\": {");
        sb.append("\n");
        sb.append("   \"skuid\": \"es_premium_autobackup_0321\",");
        sb.append("\n");
        sb.append("   \"sku_price\": \"$19.99\",");
        sb.append("\n");
        sb.append("   \"sku_sale\": \"$59.99\",");
        sb.append("\n");
        sb.append("   \"bt_text\": \"\"");
        sb.append("\n");
        sb.append("  }");
        sb.append("\n");
        sb.append(" }");
        sb.append("\n");
        sb.append("}");
        return sb.toString();
    }

}
