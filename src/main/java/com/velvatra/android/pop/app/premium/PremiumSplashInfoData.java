/*
 * Holds the premium splash settings read from a JSON object, with up to two SKUs, and passes them
 * between components as a Parcelable. loadFromJson fills the fields, and writeToParcel and
 * readFromParcel must keep the same field order, with the SKUs carried as Serializable objects.
 * getSkuCount and hasNoSku report how many SKUs parsed.
 */
package com.velvatra.android.pop.app.premium;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PremiumSplashInfoData implements Parcelable {

    public boolean enabled = false;
    public int limitCount = 0;
    public int intervalHours = 24;
    public int protectedHours = 0;
    public boolean hasPromotion = false;
    public boolean showOneSkuItem = false;

    public PremiumSplashSku primarySku;
    public PremiumSplashSku secondarySku;

    public PremiumSplashInfoData() {
    }

    protected PremiumSplashInfoData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * A null object leaves every default in place.
     */
    public void loadFromJson(JSONObject data) {
        try {
            if (data == null) {
                return;
            }

            // getBoolean throws JSONException when open is missing or not a boolean, and the catch
            // rethrows it unchanged.
            enabled = data.getBoolean("open");
            // When disabled, every other field keeps its default.
            if (!enabled) {
                return;
            }
            showOneSkuItem = data.optBoolean("show_one_sku_item", false);

            limitCount = data.optInt("limit_c", 0);
            intervalHours = data.optInt("interval_t", 24);
            protectedHours = data.optInt("protected_t", 0);
            hasPromotion = data.optBoolean("has_promotion");

            JSONObject sku = data.optJSONObject("sku1");
            if (sku != null) {
                // parse returns null for a SKU without sku_id, so the slot stays null and is not
                // counted.
                primarySku = PremiumSplashSku.parse(sku);
            }

            sku = data.optJSONObject("sku2");
            if (sku != null) {
                secondarySku = PremiumSplashSku.parse(sku);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Counts the non-null SKU slots, giving 0 to 2.
     */
    public int getSkuCount() {
        int count = 0;

        if (primarySku != null)
            count++;

        if (secondarySku != null)
            count++;

        return count;
    }

    public boolean hasNoSku() { return primarySku == null && secondarySku == null; }
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Written in this order: limitCount, intervalHours, protectedHours, hasPromotion as a byte,
     * the two SKUs, then showOneSkuItem as a byte. readFromParcel must read in the same order or
     * the values shift.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(limitCount);
        parcel.writeInt(intervalHours);
        parcel.writeInt(protectedHours);
        parcel.writeByte((byte) (hasPromotion ? 1 : 0));

        parcel.writeSerializable(primarySku);
        parcel.writeSerializable(secondarySku);
        parcel.writeByte((byte) (showOneSkuItem ? 1 : 0));
    }

    public void readFromParcel(Parcel parcel) {
        limitCount = parcel.readInt();
        intervalHours = parcel.readInt();
        protectedHours = parcel.readInt();
        // Any non-zero byte reads as true.
        hasPromotion = parcel.readByte() == 0 ? false : true;

        primarySku = (PremiumSplashSku) parcel.readSerializable();
        secondarySku = (PremiumSplashSku) parcel.readSerializable();
        showOneSkuItem = (parcel.readByte() == 0) ? false : true;
    }

    /**
     * createFromParcel goes through readParcel to the Parcel constructor, which delegates to
     * readFromParcel.
     */
    public static final Creator<PremiumSplashInfoData> CREATOR = new Creator<PremiumSplashInfoData>() {
        public PremiumSplashInfoData readParcel(Parcel parcel) {
            return new PremiumSplashInfoData(parcel);
        }

        public PremiumSplashInfoData[] newSplashArray(int size) {
            return new PremiumSplashInfoData[size];
        }

        @Override
        public PremiumSplashInfoData createFromParcel(Parcel parcel) {
            return readParcel(parcel);
        }

        @Override
        public PremiumSplashInfoData[] newArray(int size) {
            return newSplashArray(size);
        }
    };

    // 不声明受检异常，将其原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) throwable;
    }

    /**
     * SKU entry stored inside the parcel through Java serialization, so its fields must stay
     * serializable.
     */
    public static class PremiumSplashSku implements Serializable {

        private static final String KEY_SKU_ID = "sku_id";
        private static final String KEY_SKU_SALE = "sku_sale";
        private static final String KEY_SKU_PRICE = "sku_price";
        private static final String KEY_BUTTON_TEXT = "btn_text";
        private static final String KEY_PROMOTION_SALE = "promotion_s";
        private static final String KEY_PROMOTION_TIPS = "promotion_t";
        private static final String KEY_HOT = "hot";
        private static final String KEY_PERIOD = "period";
        private static final String KEY_UNIT_PRICE = "unit_price";

        /**
         * These fields default to empty strings, while pPeriod and pUnitPrice stay null until
         * parse sets them.
         */
        public String pSkuId = "";
        public String pSkuSale = "";
        public String pSkuPrice = "";
        public String pButtonText = "";
        public String pPromotionSale = "";
        public String pPromotionTips = "";
        public String pPeriod;
        public String pUnitPrice;
        public boolean pHot;

        public static PremiumSplashSku parse(JSONObject root) {
            PremiumSplashSku sku = new PremiumSplashSku();
            sku.pSkuId = root.optString(KEY_SKU_ID);
            // A SKU without an id yields null. Other missing keys become empty strings through
            // optString, and hot becomes false.
            if (TextUtils.isEmpty(sku.pSkuId)) {
                return null;
            }
            sku.pSkuSale = root.optString(KEY_SKU_SALE);
            sku.pSkuPrice = root.optString(KEY_SKU_PRICE);
            sku.pButtonText = root.optString(KEY_BUTTON_TEXT);
            sku.pPromotionSale = root.optString(KEY_PROMOTION_SALE);
            sku.pPromotionTips = root.optString(KEY_PROMOTION_TIPS);
            sku.pHot = root.optBoolean(KEY_HOT);
            sku.pPeriod = root.optString(KEY_PERIOD);
            sku.pUnitPrice = root.optString(KEY_UNIT_PRICE);
            return sku;
        }
    }

}
