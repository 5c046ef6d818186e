/*
 * Parses one subscription configuration into standard and plus product lists plus a splash
 * description. loadFromJson reads the standard skus and lets in-range one-time skus replace
 * entries in place. It then marks a recommended entry, takes the plus list from the JSON or from
 * PremiumSkuConfig2's default, and picks the retention product. Each early return leaves the
 * fields that come after it at their defaults, and PremiumSkuConfig2 checks those defaults. A
 * JSONException is rethrown unchecked.
 */
package com.velvatra.android.pop.app.premium;

import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.esclasses.LocaleManager;

import app.ui.PremiumProduct;
import app.ui.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremiumSkuData extends PremiumProduct {

    /**
     * Null when parsing stops before sku_datas is read.
     */
    public List<SkuItem> skus;
    public List<SkuItem> plusSkus;
    public String promotionsTips;
    public boolean hasPromotions;
    public boolean firstTabPlus;
    /**
     * The request code passed in by PremiumSkuConfig2; 3 means the default configuration was used.
     */
    public final int channel;
    public boolean plusAllFree = false;
    /**
     * True only when every standard sku id contains "free" and no one-time sku replaced an entry.
     */
    public boolean allFree = false;
    public boolean hasOneTimeSku = false;      // 是否包含一次性订阅，要求后台配置一次性订阅时，也要包含【替换位置】
    public PremiumSplashInfoData splashInfo;

    /**
     * Raw "recomm" index from the JSON; -1 when absent.
     */
    public int recommIndex;
    /**
     * The last plus item whose name equals retain_month, or null if none matches.
     */
    public SkuItem retainSku;

    PremiumSkuData(int channel) {
        this.channel = channel;
    }


    @Override
    public void loadFromJson(JSONObject root) {
        try {
            enabled = root.optBoolean( "enable" );
            if (!enabled) return;

            JSONObject datas = root.optJSONObject("datas");
            if (datas == null) return;

            JSONArray skuDatas = datas.optJSONArray("sku_datas");
            // Returning here leaves the promotion settings in AppSettings2 unchanged.
            if (skuDatas == null || skuDatas.length() == 0) return;

            hasPromotions = datas.optBoolean("has_promotions");
            promotionsTips = datas.optString("promotions_tips");
            AppSettings2.getInstance().setHasPromotions(hasPromotions);
            AppSettings2.getInstance().setPromotionsTips(promotionsTips);
            firstTabPlus = datas.optBoolean("first_tab_plus", true);
            recommIndex = datas.optInt("recomm", -1);

            boolean tmpAllFree = true;
            skus = new ArrayList<>();
            for (int i = 0, len = skuDatas.length(); i < len; i++) {
                JSONObject data = skuDatas.optJSONObject(i);
                if (data != null) {
                    SkuItem item = new SkuItem();
                    item.fillFrom(data);
                    skus.add(item);
                    // optString yields "" for a missing id, so contains never sees null.
                    if (!item.skuId.contains("free")) {
                        tmpAllFree = false;
                    }
                }
            }

            /**
             * 判定是否包含一次付费
             *  1. 是否有一次付费
             *  2. 一次付费和订阅付费是否足够
             *  3. 一次付费是否有角标
             */
            boolean tmpHasOneTimeSku = false;
            JSONArray oneTimeSkuDatas = datas.optJSONArray("one_time_skus");
            if (oneTimeSkuDatas != null && oneTimeSkuDatas.length() > 0) {
                for (int i = 0; i < oneTimeSkuDatas.length(); i++) {
                    // An element that is not an object throws a JSONException here, which is then
                    // rethrown unchecked.
                    JSONObject data = oneTimeSkuDatas.getJSONObject(i);
                    if (data != null) {
                        SkuItem oneTimeSkuItem = new SkuItem();
                        oneTimeSkuItem.fillFrom(data);
                        // 一次付费和订阅付费覆盖逻辑处理
                        if (oneTimeSkuItem.replaceIndex >= 0 && oneTimeSkuItem.replaceIndex < skus.size()) {
                            hasOneTimeSku = true;
                            skus.remove(oneTimeSkuItem.replaceIndex);
                            skus.add(oneTimeSkuItem.replaceIndex, oneTimeSkuItem);
                            // recomm can only be true for in-app skus, because fillFrom reads it
                            // only for those.
                            if (oneTimeSkuItem.recomm) {
                                tmpHasOneTimeSku = true;
                            }
                            tmpAllFree = false;
                        }
                    }
                }
            }
            allFree = tmpAllFree;

            // Only indexes 1 through size-1 are marked. With recomm 2 and three skus, the third is
            // marked, unless a replacing one-time sku already carries the mark.
            if (!tmpHasOneTimeSku && recommIndex > 0 && recommIndex < skus.size()) {
                skus.get(recommIndex).recomm = true;
            }


            // 未配置plus商品时使用默认配置
            JSONArray plusSkuDatas = datas.optJSONArray( "plus_sku_datas" );
            if ( plusSkuDatas == null ) {
                // This uses the default plus list only when the key is absent; an empty array is
                // used as given.
                plusSkuDatas = new JSONObject(PremiumSkuConfig2.getInstance().fetchFallback()).optJSONObject("datas").optJSONArray("plus_sku_datas");
            }

            if (plusSkuDatas == null) return;
            // With the default "1", retainSku becomes the plus item named "1", e.g. the first
            // entry of the default list.
            String retainMonth = datas.optString("retain_month", "1");


            boolean checkPlusAllFree = true;
            plusSkus = new ArrayList<>();
            for (int i = 0, len = plusSkuDatas.length(); i < len; i++) {
                JSONObject data = plusSkuDatas.getJSONObject(i);
                if (data != null) {
                    SkuItem item = new SkuItem();
                    item.fillFrom(data);
                    plusSkus.add(item);

                    if ( !item.skuId.contains("free")) {
                        checkPlusAllFree = false;
                    }

                    if (TextUtils.equals(item.name, retainMonth)) {
                        retainSku = item;
                    }
                }
            }

            // With the default plus list this is false: only the first id contains "free".
            plusAllFree = checkPlusAllFree;

            JSONObject splashJson = datas.optJSONObject("splash");
            if ( splashJson == null ) {
                // Without a splash object, splashInfo stays null and PremiumSplashController shows
                // nothing.
                return;
            }
            try {
                splashInfo = new PremiumSplashInfoData();
                splashInfo.loadFromJson( splashJson );
            } catch ( Exception ex ) {
                ex.printStackTrace();
                // A splash parse failure clears only the splash part; the lists already parsed are
                // kept.
                splashInfo = null;
            }

        } catch ( JSONException e ) {
            // 解析异常原样抛给调用方
            throw sneakyThrow( e );
        }

    }

    /**
     * The cast to T is erased, so a checked exception is thrown without being declared. The
     * RuntimeException return type lets callers write "throw sneakyThrow(e)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    public static class SkuItem {
        public String skuId;
        public String name;
        public String price;
        public String sale;
        public String unitPrice;
        public boolean promotionsNew;
        public boolean selected;
        public boolean recomm;
        public String itemText;
        /**
         * -1 when absent, meaning no replacement.
         */
        public int replaceIndex;
        public String flagText;

        /**
         * Button texts keyed by lower-case language code; null when bt_text is missing or not an
         * object.
         */
        private JSONObject btText;
        public void fillFrom(JSONObject data) {
            skuId = data.optString("skuid");
            name = data.optString("name");
            price = data.optString("price");
            sale = data.optString("sale", "");
            unitPrice = data.optString("unit_price");
            promotionsNew = data.optBoolean("is_promotions_new");
            btText = data.optJSONObject("bt_text");
            itemText = data.optString("item_text");
            replaceIndex = data.optInt("replace_index", -1);
            // For other skus recomm keeps its false default.
            if (PurchaseManager.isInAppPremium(skuId)) {  // inapp sku才取重磅角标
                recomm = data.optBoolean("recomm", false);
            }
            flagText = data.optString("flag_txt");
            selected = data.optBoolean("select", false);
        }

        /**
         * Without a text object, this returns the free-start string for that one id or any "free"
         * id, else the pay string. Otherwise it picks the current language, then "en". For
         * language "fr" and {"en":"Go"}, "Go" is returned, and an empty result falls back to the
         * built-in strings.
         */
        public String getButtonText() {
            if (btText == null) {
                if ("es_premiun_global1m_1211".equals(skuId) || skuId.contains("free")) {
                    return FexApplication.getInstance().getString(R.string.premium_free_begin_now);
                } else {
                    return FexApplication.getInstance().getResources().getString(R.string.premium_pay);
                }
            } else {
                String language = LocaleManager.getCurrentLanguage().toLowerCase();
                if (!btText.has(language)) {
                    language = "en";
                }
                String text = btText.optString(language);

                if (TextUtils.isEmpty(text)) {
                    if ("es_premiun_global1m_1211".equals(skuId) || skuId.contains("free")) {
                        text = FexApplication.getInstance().getString(R.string.premium_free_begin_now);
                    } else {
                        text = FexApplication.getInstance().getResources().getString(R.string.premium_pay);
                    }
                }

                return text;
            }
        }
    }
}
