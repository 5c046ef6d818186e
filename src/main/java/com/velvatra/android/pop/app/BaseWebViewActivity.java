/*
 * Shows one web page in an embedded WebView, taking the address from the launching intent,
 * URL-decoding it, and loading it after clearing history and cache. The WebViewClient's callbacks
 * switch the screen between a loading panel, an error panel and the page itself. The client's
 * hasError flag stops onPageFinished from replacing the error panel after a failed load. When the
 * intent's video flag is set, the screen is forced to landscape and the action bar is hidden once
 * content appears. The back key steps through the page's history before closing, and start()
 * builds the launching intent.
 */
package com.velvatra.android.pop.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ESWebView;

import app.ui.BaseActivity;
import app.ui.MenuItem2;

import java.net.URLDecoder;
import java.util.List;

public class BaseWebViewActivity extends BaseActivity {


    private ESWebView webView;
    /**
     * Intent extra keys that start() writes and loadIntentData reads; they are mutable statics, so
     * reassigning one changes both sides.
     */
    public static String extraUrl = "url";
    public static String extraIsShowVideo = "is_show_video";
    /**
     * Set only from the intent; showContent reads it to decide whether to hide the action bar.
     */
    private boolean isVideo = false;//是不是视频，默认否。
    /**
     * Holds the decoded address so the refresh menu item can reload the same page.
     */
    private String url;
    private View progressView;
    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    protected ActionBar initActionBar() {
        // The layout's Toolbar becomes the support action bar, with its title colour taken from
        // the theme manager.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getThemeManager().getThemeColor(R.color.main_titlebar_text));
        return this.getSupportActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, not just on creation.
        this.getSupportActionBar().setElevation(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        // initWebView must come first, because loadIntentData ends in loadUrl, which uses webView
        // and the progress views.
        initWebView();
        loadIntentData();
        // The title starts empty and is replaced by the page title in onPageFinished.
        this.setTitle("");
    }

    private void initWebView() {
        webView = (ESWebView) this.findViewById(R.id.base_web_view_WebView);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // Removes any objects registered under these three names, so page JavaScript cannot call
        // them.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.setWebViewClient(new WebViewClient() {

            // Cleared at each page start and set by onReceivedError; onPageFinished reads it so an
            // error panel is not overwritten by the content view.
            private boolean hasError = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 接下来使用webview显示这个页面。可能过程中会重定向到另一个页面
                view.loadUrl(url);
                // Returning true after loadUrl keeps each link and redirect inside this WebView
                // instead of handing it to another app.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                hasError = false;
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!hasError) {
                    BaseWebViewActivity.this.setTitle(view.getTitle());
                    showContent();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
                showError();
            }
        });
        // These three views are shared by showLoading, showError and showContent.
        progressView = findViewById(R.id.base_web_view_progress_view);
        progressBar = ((ProgressBar) findViewById(R.id.base_web_view_progress_bar));
        progressText = ((TextView) findViewById(R.id.base_web_view_progress_tv));
    }


    /**
     * 获取url(解码url)，根据是否是视频控制不同的显示格式
     */
    private void loadIntentData() {
        url = getIntent().getStringExtra(extraUrl);
        url = URLDecoder.decode(url);
        String isVideos = getIntent().getStringExtra(extraIsShowVideo);
        // The flag counts if it is the string "true" or the boolean true; start() writes the
        // boolean form.
        if ("true".equals(isVideos) || getIntent().getBooleanExtra(extraIsShowVideo, false)) {
            isVideo = true;
            // Orientation is requested only when it is not already landscape.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        loadUrl(url);
    }

    /**
     * Shows the spinner and text over the page but leaves webView's visibility as it is.
     */
    private void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(getString(R.string.progress_loading));
    }

    /**
     * Hides the spinner and the WebView, leaving only the network error text.
     */
    private void showError() {
        progressView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(R.string.upgrade_net_error);
        webView.setVisibility(View.GONE);
    }


    /**
     * Reached only from onPageFinished when no error was reported for that page.
     */
    private void showContent() {
        if (isVideo) {
            /**
             * 是视频，隐藏actionBar
             */
            getWindow().setFlags(2000, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The action bar can be absent, so it is checked before hiding.
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
        webView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isMenuEnabled() {
        return true;
    }

    @Override
    protected boolean isDefaultBehaviorEnabled() {
        return false;
    }

    /**
     * Clears back/forward history and the cache, including disk files because the argument is
     * true, before every load, so the first load and each refresh both fetch the page anew.
     */
    private boolean loadUrl(String url) {
        showLoading();
        webView.clearHistory();
        webView.clearCache(true);
        webView.loadUrl(url);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back: goes back one page while history exists, otherwise closes the activity;
        // every other key returns false without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {//返回
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();//如果webview没有可以返回的历史，结束这个activity
            }
            return true;
        }
        return false;
    }

    @Override
    protected void addMenuItems(List<MenuItem2> items) {
        // Adds a toolbar refresh action that reloads the stored url through loadUrl.
        items.add(new MenuItem2(R.drawable.toolbar_refresh, R.string.action_refresh).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                loadUrl(url);
                return false;
            }
        }).setShowAsAction(true));
    }

    public static void start(Context context, String url) {
        // Opens the page without the video layout.
        start(context, url, false);
    }

    public static void start(Context context, String url, boolean isShowVideo) {
        Intent intent = new Intent(context, com.velvatra.android.pop.app.BaseWebViewActivity.class);
        intent.putExtra(extraUrl, url);
        // Stored as a boolean, which loadIntentData reads with getBooleanExtra.
        intent.putExtra(extraIsShowVideo, isShowVideo);
        context.startActivity(intent);
    }
}
