/*
 * Loads the subscription product list as a lazily created singleton. parseData swaps an empty "{}"
 * payload for the built-in default, parses it into a new PremiumSkuData stored in a field, reports
 * missing or broken parts through onError, and returns the object even when those checks fail.
 * readCache hands back that same field, and PremiumSkuData also calls fetchFallback when the plus
 * list is absent.
 */
package com.velvatra.android.pop.app.premium;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.PremiumProduct;

import org.json.JSONObject;

/**
 * 订阅商品配置
 */
public class PremiumSkuConfig2 extends CmsLoader {

    /**
     * Last parsed result; it is replaced on each parse and is null before the first one.
     */
    private PremiumSkuData data;

    private PremiumSkuConfig2() {
        super(CmsKeys.themeKey, false);
    }


    @Override
    protected PremiumProduct parseData(String json, int requestCode, boolean isExpired) {
        // The default configuration is used only for this exact string; any other JSON, even one
        // without skus, is parsed as received.
        if ("{}".equals(json)) {
            json = fetchFallback();
            // 使用默认配置
            requestCode = 3;
        }
        try {
            // Created before parsing so the catch block can reset an object that exists; the
            // request code becomes the item's channel.
            data = new PremiumSkuData(requestCode);
            JSONObject root = new JSONObject( json );
            data.loadFromJson(root);
        } catch (Exception e) {
            e.printStackTrace();
            data.reset();
            onError( new RuntimeException("解析订阅配置CMS异常！"));
        }
        // The checks are not chained with else, so when onError returns, one bad payload can
        // report several errors.
        if (!data.enabled) {
            onError( new RuntimeException("必须配置订阅CMS！"));
        }
        if ( data.skus == null || data.skus.isEmpty()){
            onError( new RuntimeException("必须配置普通订阅商品！"));
        }
        if (data.plusSkus == null || data.plusSkus.isEmpty()){
            onError( new RuntimeException("必须配置Plus订阅商品！"));
        }
        // Returned whether or not the checks passed.
        return data;
    }

    /**
     * Before the first parse this returns null.
     */
    @Override
    protected PremiumProduct readCache() {
        return data;
    }

    @Override
    protected PremiumProduct postProcess(PremiumProduct product) {
        return super.postProcess(product);
    }

    private static PremiumSkuConfig2 instance = null;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PremiumSkuConfig2 getInstance() {
        if (instance == null) {
            instance = new PremiumSkuConfig2();
        }
        return instance;
    }


    // 商品列表默认配置
    @Override
    protected String fetchFallback() {
        // Three standard and three plus products, with no "splash" or "recomm" keys: splashInfo
        // stays null and recommIndex stays -1. Each bt_text is a string, not an object, so
        // getButtonText falls back to the built-in texts.
        return "{\n" +
                "    \"enable\": true,\n" +
                "    \"name\": \"sku\",\n" +
                "    \"datas\": {\n" +
                "        \"has_promotions\": false,\n" +
                "        \"promotions_tips\": \"\",\n" +
                "        \"first_tab_plus\": true,\n" +
                "        \"sku_datas\": [\n" +
                "            {\n" +
                "                \"skuid\": \"es_premiun_global1m_1211\",\n" +
                "                \"name\": \"1\",\n" +
                "                \"price\": \"$0.99\",\n" +
                "                \"unit_price\": \"$0.99\",\n" +
                "                \"is_promotions_new\": false,\n" +
                "                \"bt_text\": \"\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"skuid\": \"es_premiun_12m_12041\",\n" +
                "                \"name\": \"12\",\n" +
                "                \"price\": \"$6.49\",\n" +
                "                \"unit_price\": \"$0.54\",\n" +
                "                \"is_promotions_new\": true,\n" +
                "                \"bt_text\": \"\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"skuid\": \"es_premiun_20180814\",\n" +
                "                \"name\": \"6\",\n" +
                "                \"price\": \"$4.49\",\n" +
                "                \"unit_price\": \"$0.75\",\n" +
                "                \"is_promotions_new\": false,\n" +
                "                \"bt_text\": \"\"\n" +
                "            }\n" +
                "        ],\n" +
                "        \"plus_sku_datas\": [\n" +
                "            {\n" +
                "                \"skuid\": \"es_premiun_plus_1mfree15_03212\",\n" +
                "                \"name\": \"1\",\n" +
                "                \"price\": \"$5.99\",\n" +
                "                \"unit_price\": \"$5.99\",\n" +
                "                \"is_promotions_new\": false,\n" +
                "                \"bt_text\": \"\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"skuid\": \"es_premiun_plus_12m_03211\",\n" +
                "                \"name\": \"12\",\n" +
                "                \"price\": \"$35.99\",\n" +
                "                \"unit_price\": \"$2.99\",\n" +
                "                \"is_promotions_new\": true,\n" +
                "                \"bt_text\": \"\"\n" +
                "            },\n" +
                "            {\n" +
                "                \"skuid\": \"es_premiun_plus_6m_03213\",\n" +
                "                \"name\": \"6\",\n" +
                "                \"price\": \"$24.99\",\n" +
                "                \"unit_price\": \"$4.17\",\n" +
                "                \"is_promotions_new\": false,\n" +
                "                \"bt_text\": \"\"\n" +
                "            }\n" +
                "        ]\n" +
                "    }\n" +
                "}";
    }


}
