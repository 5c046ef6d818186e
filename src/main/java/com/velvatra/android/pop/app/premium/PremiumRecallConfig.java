/*
 * Turns the recall CMS entry into AppSettings2 values rather than a product: parseData stores the
 * enable flag, then the interval and daily and total limits, which RecallDialogManager reads when
 * deciding whether to show its dialog.
 */
package com.velvatra.android.pop.app.premium;

import app.ui.CmsKeys;
import app.ui.CmsLoader;
import app.ui.PremiumProduct;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.messagebox.ModuleRegistry;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumRecallConfig extends CmsLoader {


	public PremiumRecallConfig() {
		super(CmsKeys.permKey, false);
	}

	@Override
	protected PremiumProduct parseData(String json, int requestCode, boolean isExpired) {
		try {
			JSONObject root = new JSONObject(json);
			boolean enable = root.optBoolean("enable");
			// 总开关
			AppSettings2.getInstance().setRecallEnabled(enable);
			// When disabled or without datas, the previously stored interval and limits are left
			// as they were.
			if (!enable) return null;
			JSONObject datas = root.optJSONObject("datas");
			if (datas == null) return null;
			AppSettings2 settings = AppSettings2.getInstance();
			// A missing key is stored as 0.
			settings.setRecallInterval(datas.optInt("interval"));
			settings.setRecallDailyLimit(datas.optInt("d_limit"));
			settings.setRecallTotalLimit(datas.optInt("total_limit"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every path returns null, so callers get the values only through AppSettings2.
		return null;
	}

	public static PremiumRecallConfig getInstance() {
		return (PremiumRecallConfig) ModuleRegistry.getInstance().get( CmsKeys.permKey );
	}
	@Override
	protected String fetchFallback() {
		return "{\n" +
				" \"enable\": false,\n" +
				" \"name\": \"recall\",\n" +
				" \"datas\": {\n" +
				"  \"d_limit\": 1,\n" +
				"  \"interval\": 0,\n" +
				"  \"total_limit\":3\n" +
				" }\n" +
				"}";
	}
}
