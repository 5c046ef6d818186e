/*
 * Static helpers that build a JSONObject of event parameters and log it through StatisticsManager.
 * Most drop the event when a required string is empty, and each one catches any exception so
 * reporting never throws to its caller. Theme errors go to an event whose name ends with the error
 * code: error 2 logs "unlock_theme_new_user_error_2" with {"error":2}.
 */
package com.velvatra.android.pop.app.unlock;

import android.text.TextUtils;

import app.ui.EventTracker;
import app.ui.PremiumProduct;
import app.ui.SceneAction;
import app.ui.ThemeNewUserError;

import com.velvatra.android.pop.app.premium.PremiumSkuConfig2;
import com.velvatra.android.pop.app.premium.PremiumSkuData;
import com.velvatra.android.statistics.StatisticsManager;

import org.json.JSONObject;

public class UnlockStatistics {

    /**
     * 主要是解锁数上报
     */
    public static void reportUnlock(final String feature, final String from, final String adType) {
        // feature and from are required; adType is optional.
        if (TextUtils.isEmpty(feature)) {
            return;
        }
        if (TextUtils.isEmpty(from)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("feature", feature);
            params.put("from", from);
            // A null adType leaves the key out, since JSONObject.put removes a key given a null
            // value.
            params.put("adType", adType);
            StatisticsManager.getInstance().logEvent("unlocks", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportUnlockDetail(final String feature, final String from, final String action, final String adType) {
        // An empty feature or from drops the event; action and adType are not checked.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(feature)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("from", from);
            params.put("feature", feature);
            params.put("action", action);
            params.put("adType", adType);
            // Same event name as reportUnlockButton, but sent through logEvent rather than
            // logEventDetail.
            StatisticsManager.getInstance().logEvent("unlockd", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportUnlockButton(final String feature, final String from, final String action, final String btnType) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(feature)) {
            return;
        }
		/*
         * 用 detail 上报
		 */
        try {
            JSONObject params = new JSONObject();
            params.put("from", from);
            params.put("feature", feature);
            params.put("action", action);
            params.put("btnType", btnType);
            // 统计当前使用的sku
            PremiumProduct product = PremiumSkuConfig2.getInstance().getData();
            // The sku key is added only when the current product is PremiumSkuData with a non-null
            // retainSku.
            if (product instanceof PremiumSkuData) {
                PremiumSkuData skuData = (PremiumSkuData) product;
                if (skuData.retainSku != null) {
                    params.put("sku", skuData.retainSku.skuId);
                }
            }
            StatisticsManager.getInstance().logEventDetail("unlockd", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportSwitch(final String feature, final String action, final String position) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(feature) || TextUtils.isEmpty(position)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("feature", feature);
            // A left-navigation click sets the tracker's unlock_pos value to "navi" and logs only
            // the feature under "unlockswitch". Any other position and action pair logs "unlockc"
            // with both added.
            if ("leftNavi".equals(position) && "click".equals(action)) {
                EventTracker.getInstance().putValue("unlock_pos", "navi", true);
                StatisticsManager.getInstance().logEvent("unlockswitch", params);
            } else {
                params.put("positon", position);
                params.put("action", action);
                StatisticsManager.getInstance().logEvent("unlockc", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportNotification(final String feature, final String action, final String from) {
        // All three values are required; the notification scene sends "click", "show_in" or
        // "show_out" as the action.
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(feature) || TextUtils.isEmpty(from)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("from", from);
            params.put("feature", feature);
            params.put("action", action);
            StatisticsManager.getInstance().logEvent("unlocknf", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportThemeError(final SceneAction scene, final int error) {
        // Only ThemeNewUserError scenes are reported; null and other scenes are ignored.
        if (null == scene) {
            return;
        }
        if (!(scene instanceof ThemeNewUserError)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("error", error);
            StatisticsManager.getInstance().logEventDetail("unlock_theme_new_user_error_" + error, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 用类型值上报
    public static void reportThemeErrorCode(final int type, final int error) {
        // Only type 1 is reported; other types are ignored.
        if (type == 1) {
            try {
                JSONObject params = new JSONObject();
                params.put("error", error);
                StatisticsManager.getInstance().logEventDetail("unlock_theme_new_user_error_" + error, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 用错误码信息上报
    public static void reportNewUserThemeError(final int type, final int code, final int error) {
        // Requires type 1 and code 108; only error is sent, not the code.
        if (type == 1 && code == 108) {
            try {
                JSONObject params = new JSONObject();
                params.put("error", error);
                StatisticsManager.getInstance().logEventDetail("unlock_theme_new_user_error_" + error, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 单独上报
    public static void reportThemeErrorOnly(final int error) {
        // Unconditional, unlike the other theme error helpers; UnlockDialogAction calls it with
        // error 2.
        try {
            JSONObject params = new JSONObject();
            params.put("error", error);
            StatisticsManager.getInstance().logEventDetail("unlock_theme_new_user_error_" + error, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
