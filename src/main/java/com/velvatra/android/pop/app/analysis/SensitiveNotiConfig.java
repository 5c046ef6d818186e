/*
 * CMS-backed loader for the sensitive-file notification bar style. parseData parses the JSON into
 * a StyleConfig through JsonLoader, keeps it as the cached result and saves a non-empty style into
 * AppSettings2 under sensitive_noti_bar_style. readCache returns that same object, and
 * fetchFallback supplies a built-in JSON document with style "01".
 */
package com.velvatra.android.pop.app.analysis;

import android.text.TextUtils;

import com.velvatra.android.pop.AppSettings2;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.JsonLoader;
import app.ui.PremiumProduct;

import org.json.JSONObject;

/**
 *  @desc 敏感文件通知栏样式配置
 */
public class SensitiveNotiConfig extends CmsLoader {
    private SensitiveNotiConfig.StyleConfig styleConfig;

    public SensitiveNotiConfig() {
        super(CmsKeys.feedKey, true);
    }

    private class StyleConfig extends PremiumProduct {
        String style;

        @Override
        public void parseJson(JSONObject jo) {
            try {
                super.parseJson(jo);
                // getString throws the checked JSONException when style is missing; sneakyThrow
                // rethrows it unchanged without parseJson having to declare it.
                this.style = jo.getString("style");
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        // 不声明受检异常而直接抛出
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so the original throwable is thrown as-is; the
            // RuntimeException return type only lets callers write throw sneakyThrow(...).
            throw (T) thrown;
        }

    }

    @Override
    protected PremiumProduct parseData(String json, int source, boolean fromCache) {
        JsonLoader loader=new JsonLoader(new SensitiveNotiConfig.StyleConfig());
        try {
            loader.parse(json);
        }catch (Exception e) {
            this.onError(e);
            loader.reset();
        }
        // Null is returned both when the loader did not finish and when it produced no data;
        // styleConfig then keeps its previous value.
        if (!loader.loaded) {
            return null;
        } else if (loader.data == null) {
            return null;
        } else {
            this.styleConfig = (SensitiveNotiConfig.StyleConfig)loader.data;
            // An empty style leaves the previously saved setting untouched.
            if (!TextUtils.isEmpty(this.styleConfig.style)) {
                AppSettings2.getInstance().put("sensitive_noti_bar_style",this.styleConfig.style);
            }
            return this.styleConfig;
        }
    }

    @Override
    protected PremiumProduct readCache() {
        return this.styleConfig;
    }

    @Override
    protected String fetchFallback() {
        return "{\n" +
                "    \"name\": \"sensitive_notification_bar_config\",\n" +
                "    \"enable\": true,\n" +
                "    \"datas\": {\n" +
                "        \"style\": \"01\"\n" +
                "    }\n" +
                "}";
    }
}
