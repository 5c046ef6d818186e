/*
 * Decides whether to open the subscription splash screen using the splash part of PremiumSkuData
 * and counters in a private preference file. fetchConfig stops for premium users or when in-app
 * purchase is unavailable. onConfigLoaded then applies the switch, the new-user protection, the
 * show limit and the interval. Once the regular limit is reached, checkActiveSplash applies the
 * activity config's version, time window, own show limit and interval. Both paths measure the
 * interval from one stored last-show time, and nothing here updates the counters, so markShown and
 * the increment methods must be called after a splash is displayed.
 */
package com.velvatra.android.pop.app.premium;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.velvatra.android.biz.cards.cardfactory.CardDateUtils;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.openscreenad.PremiumSplashActivity;
import com.velvatra.android.pop.utils.DateUtils;

import app.ui.CmsLoader;
import app.ui.PremiumProduct;
import app.ui.PurchaseManager;

public class PremiumSplashController {

	/**
	 * Static and shared by every controller, so counts and times persist across calls and app
	 * restarts.
	 */
	private static SharedPreferences prefs = FexApplication.getInstance()
			.getSharedPreferences( "pref_premium_splash", Context.MODE_PRIVATE );


	private static int getShowCount() {
		return prefs.getInt( "show_count", 0 );
	}

	private static int getActiveShowCount() {
		return prefs.getInt( "active_show_count", 0 );
	}


	private static long getLastShowTime() {
		return prefs.getLong( "last_show_t", 0 );
	}

	/**
	 * This is the timestamp isInInterval measures from, for both the regular and the activity
	 * splash.
	 */
	public static void markShown() {
		prefs.edit().putLong( "last_show_t", System.currentTimeMillis() ).apply();
	}

	public static void incrementShowCount() {
		prefs.edit().putInt( "show_count", getShowCount() + 1 ).apply();
	}

	public static void incrementActiveShowCount() {
		prefs.edit().putInt( "active_show_count", getActiveShowCount() + 1 ).apply();
	}

	public static void saveActiveVersion(int lastVCode) {
		prefs.edit().putInt( "active_last_v_code", lastVCode ).apply();
	}

	public static int getActiveVersion() {
		return prefs.getInt( "active_last_v_code", 0 );
	}

	public static void resetActiveShowCount(){
		prefs.edit().putInt( "active_show_count", 0 ).apply();
	}

	/**
	 * Saved from the regular config so the activity path can pass the same splash data to the
	 * listener.
	 */
	private PremiumSplashInfoData splashInfo;
	private OnSplashShowListener listener;
	public void setListener(OnSplashShowListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens the splash paywall when its config and counters allow it. Called as the main screen
	 * opens.
	 */
	public static void showIfDue(final Context context) {
		// A new controller per call; its listener opens PremiumSplashActivity with the splash data
		// and a flag for the activity path.
		PremiumSplashController controller = new PremiumSplashController();
		controller.setListener((data, fromActive) -> {
			Intent intent = new Intent(context, PremiumSplashActivity.class);
			intent.putExtra("info", data);
			intent.putExtra("is_active_cms", fromActive);
			context.startActivity(intent);
		});
		controller.fetchConfig();
	}

	public void fetchConfig() {
		log( "开始拉取配置信息" );
		if ( PurchaseManager.getInstance().isPremium()
				|| !PurchaseManager.getInstance().isIapAvailable()) {
			log( "拉取中止 : 用户已订阅或者不支持支付" );
			return;
		}
		CmsLoader object = PremiumSkuConfig2.getInstance();
		if ( object == null ) {
			log( "拉取中止 : 未注册Cms数据通道" );
			return;
		}
		PremiumProduct product = object.getData();
		onConfigLoaded( product );
	}

	private void onConfigLoaded(PremiumProduct product) {
		log( "配置拉取完成 : 开始检测配置" );
		if ( product == null ) {
			log( "不展示 : 数据为空,拉取失败或解析失败" );
			return;
		}
		// The cast assumes the sku loader produced a PremiumSkuData.
		PremiumSkuData data = (PremiumSkuData) product;
		splashInfo = data.splashInfo;
		if ( splashInfo == null ) {
			log( "不展示 : 闪屏数据为null或配置错误" );
			return;
		}
		if ( splashInfo.hasNoSku() ) {
			log( "不展示 : sku配置为空或者商品条目id未配置" );
			return;
		}

		if ( !splashInfo.enabled ) {
			log( "不展示 : 开关关闭" );
			return;
		}

		log( "新用户保护时间(小时) : " + splashInfo.protectedHours );

		if ( DateUtils.isInNewUserPeriod( splashInfo.protectedHours ) ) {
			log( "不展示 : 在新用户保护时间内" );
			return;
		}

		int showCount = getShowCount();

		log( "已展示次数: " + showCount + ", 配置次数上限: " + splashInfo.limitCount );

		// With limitCount 3, a count of 2 may still show once the interval has passed; a count of
		// 3 moves on to the activity splash.
		if ( showCount < splashInfo.limitCount ) {
			log( "时间间隔(小时) : " + splashInfo.intervalHours );
			if ( isInInterval( splashInfo.intervalHours ) ) {
				log( "不展示 : 间隔不够" );
				return;
			}
			log( "准备就绪,即将展示" );
			if ( listener != null ) {
				listener.onShow( splashInfo, false );
			}
		} else {
			log( "已达展示次数上限，开始判断闪屏活动配置" );
			checkActiveSplash();
		}
	}

	/**
	 * 判断活动闪屏的展示条件，满足条件时通知展示闪屏
	 */
	private void checkActiveSplash() {
		PremiumActiveConfig activeConfig = PremiumActiveConfig.getInstance();
		PremiumProduct product = activeConfig.getData();
		// This check also rejects a null product.
		if ( !(product instanceof PremiumActiveData)) {
			log( "不展示：闪屏活动配置为空" );
			return;
		}
		PremiumActiveData data = (PremiumActiveData) product;
		//判断版本号
		int lastVCode = getActiveVersion();
		// Stored 2 and config 1 skips the splash. Stored 2 and config 3 saves 3 and resets the
		// activity count before the checks below. Equal versions keep the count.
		if ( lastVCode > data.version ) {
			log( "不展示：配置'v'字段非法，其小于旧版配置. lastVCode = " + lastVCode + ", vCode = " + data.version );
			return;
		}
		if(lastVCode < data.version) {
			log( "拉取到了新的活动配置， 重置活动展示次数为0，保存活动版本为" + data.version );
			saveActiveVersion( data.version );
			resetActiveShowCount();
		}
		//判断时间
		if ( CardDateUtils.isExpired( data.beginTime, data.endTime ) ) {
			log( "不展示：活动已经过期" );
			return;
		}
		//判断展示次数
		int showCount = getActiveShowCount();
		log( "已展示" + showCount + "次，配置需要展示" + data.showCount + "次" );
		// A show_count of 0, as in the default activity config, never passes.
		if ( showCount >= data.showCount ) {
			log( "不展示：已达活动配置最大展示次数" );
			return;
		}
		//判断展示间隔
		if ( isInInterval( data.interval ) ) {
			log( "不展示：在间隔周期内" );
			return;
		}
		log( "判断完成，展示闪屏" );
		if ( listener != null ) {
			// The regular splash data is shown; only the flag marks it as coming from the activity
			// config.
			listener.onShow( splashInfo, true );
		}
	}


	/**
	 * Hours become milliseconds with long arithmetic, so large values cannot overflow int; 24
	 * gives 86,400,000. With no stored time the last show reads as 0, so the elapsed time is never
	 * inside the interval.
	 */
	private boolean isInInterval(int interval) {
		long interval_h = System.currentTimeMillis() - getLastShowTime();
		long interval_millis = interval * 60L * 60 * 1000;
		return interval_h <  interval_millis;
	}


	/**
	 * Messages are discarded.
	 */
	private void log(String msg) {
	}
}
