/*
 * Shows the privacy statement in a WebView. The page is either a bundled asset or a remote page
 * chosen by locale. The back key closes the screen rather than moving back through web history.
 */
package com.velvatra.android.pop.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.file.explorer.es.cleaner.manager.R;
import app.ui.BaseActivity;
import com.velvatra.android.pop.esclasses.ESWebView;
import com.velvatra.android.pop.utils.DeviceUtils;

import app.ui.EsDeviceUtils;

public class PrivacyActivity extends BaseActivity {
	private ESWebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.privacy_statement);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.privacy_page);
		webView = (ESWebView) findViewById(R.id.privacy);
		webView.setFocusableInTouchMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// These three named JavaScript interfaces are removed right after JavaScript is enabled,
		// so the loaded page does not see them.
		webView.removeJavascriptInterface("accessibility");
		webView.removeJavascriptInterface("accessibilityTraversal");
		webView.removeJavascriptInterface("searchBoxJavaBridge_");
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		// Picks the cn page when DeviceUtils reports a Chinese locale and the en page otherwise.
		// The local asset replaces either one whenever EsDeviceUtils.useLocalPrivacyPage is true.
		String urlStr = DeviceUtils.isChineseLocale() ?
				"http://www.privacy-host.example/privacyStatement/cn/index.htm"
				: "http://www.privacy-host.example/privacyStatement/en/index.htm";
		loadPage(EsDeviceUtils.useLocalPrivacyPage(this) ? "file:///android_asset/es_privacy_content.html" : urlStr);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clears history and cache before loading, and the true argument also clears disk-cached
	 * files, so each load starts without stored content. Always returns true.
	 */
	private boolean loadPage(String uri) {
		webView.clearHistory();
		webView.clearCache(true);
		webView.loadUrl(uri);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back-key down event finishes the activity. Any other key returns false and is left
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return false;
	}
}
