/*
 * Loads the URL from the "url" extra into an ESWebView with JavaScript on, caching off and
 * MessageBoxJavaScriptInterface bound as "messagebox". Its WebViewClient keeps http and https
 * navigation inside the view with the start URL as Referer, turns mailto links into a send intent,
 * and hands other schemes to ACTION_VIEW. Its WebChromeClient sets the title and progress bar and
 * answers page file pickers with a chooser offering an image pick or a camera capture, whose
 * result returns through onActivityResult with request code 1. The "back_home" extra makes the
 * close button and the last back press open FileExplorerActivity.
 */
package com.velvatra.android.pop.app.messagebox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldato.DXStatService.stat.TokenManager;
import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.esclasses.ESWebView;
import com.velvatra.android.pop.utils.ActivityUtils;
import com.velvatra.android.pop.view.FileExplorerActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends BaseActivity {
    private String url;
    private boolean backToFileExplorer;
    private TextView titleView;
    private ESWebView webView;
    private ProgressBar progressBar;
    // 检测load错误
    private boolean loadFailed = false;
    /**
     * Set once a page finishes, either in onPageFinished or at the first clean progress of 100;
     * after that, later progress-100 calls return before the super call.
     */
    private boolean pageLoaded = false;
    /**
     * Taken from SystemClock.currentThreadTimeMillis, which counts the thread's running time
     * rather than wall-clock time.
     */
    private long startTime;
    /**
     * Path the camera is told to write to; it is reset each time the chooser is built and read
     * back when the result carries no data URI.
     */
    private String cameraImagePath;
    /**
     * Pending page callbacks: the single-Uri form comes from the openFileChooser hooks and the
     * array form from onShowFileChooser; each is non-null only while a picker is open and is
     * cleared once answered.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathsCallback;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = SystemClock.currentThreadTimeMillis();
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // With no URL the activity finishes before the layout is set, leaving webView null, which
        // is why onKeyDown and onDestroy check it.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        backToFileExplorer = intent.getBooleanExtra("back_home", false);
        setContentView(R.layout.message_box_web_activity);
        ActivityUtils.setupStatusBar((Activity) this);
        titleView = (TextView) findViewById(R.id.top_middle);
        webView = (ESWebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.process_bar);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backToFileExplorer) {
                    startActivity(new Intent(WebActivity.this, FileExplorerActivity.class));
                }
                finish();
            }
        });
        // Reload clears the failure flag and restarts the timer, so the next load is judged
        // afresh.
        findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFailed = false;
                startTime = SystemClock.currentThreadTimeMillis();
                webView.reload();
            }
        });

        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Page script reaches the bridge as "messagebox"; the bridge is given this activity for
        // its dialog, share and unlock work.
        webView.addJavascriptInterface(new MessageBoxJavaScriptInterface(this), "messagebox");
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new MessageBoxWebViewClient());
        webView.setWebChromeClient(new MessageBoxWebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);
        // LOAD_NO_CACHE, together with clearCache(true) below, makes each load go to the network
        // rather than a stored copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        webView.clearView();
        webView.clearCache(true);

        // For two survey hosts, the first load sends a Referer built from a fixed jump page
        // followed by "&_token=", the token, "&" and the a_2.a value; every other URL loads
        // without extra headers.
        if (url.contains("wenjuan.baidu.com") || url.contains("dosurvey.baidu.com")) {//问卷调查，需要添加头部的信息
            StringBuffer referUrl = new StringBuffer("http://www.baidu.com/jump.html")
                    .append("&_token=")
                    .append(TokenManager.getToken(this))
                    .append("&")
                    .append(com.daldato.DXStatService.stat.a_2.a(this));
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", referUrl.toString());
            webView.loadUrl(url, extraHeaders);
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A URI counts only on RESULT_OK with data; cancel gives null, and null is still delivered
        // so the page's file input is released.
        Uri uri = (data != null && resultCode == Activity.RESULT_OK) ? data.getData() : null;
        if (requestCode == 1) {
            // When the camera saved to EXTRA_OUTPUT and returned no data URI, the file at
            // cameraImagePath is used if it exists.
            if (uri == null && resultCode == Activity.RESULT_OK && cameraImagePath != null) {
                File take = new File(cameraImagePath);
                if (take.exists()) {
                    uri = Uri.fromFile(take);
                    //update system media database
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            }
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(uri);
                filePathCallback = null;
            }
            if (filePathsCallback != null) {
                // The array callback receives a one-element array or null; for example, a picked
                // image gives [uri] and a cancel gives null.
                filePathsCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
                filePathsCallback = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The camera intent goes into EXTRA_INITIAL_INTENTS, and an openable image GET_CONTENT becomes
     * the chooser's main EXTRA_INTENT, so the list offers image pickers plus the camera. Building
     * it also sets cameraImagePath as a side effect.
     */
    private Intent createDiskAnalysisShortcut() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = createChooserIntent(createCameraIntent());
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        return chooserIntent;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, getString(R.string.messagebox_webview_file_choose));
        return chooser;
    }

    /**
     * Creates DCIM/messagebox-photos if needed and names the file by the current millisecond time,
     * e.g. <millis>.jpg, so each chooser opening gets a new target file.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalData = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalData.getAbsolutePath() + File.separator + "messagebox-photos");
        cameraDataDir.mkdirs();
        cameraImagePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        return cameraIntent;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; only when there is none does back_home send the user
        // to the file explorer, and otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            if (backToFileExplorer) {
                startActivity(new Intent(WebActivity.this, FileExplorerActivity.class));
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent and its children removed before destroy(); the null
        // check covers the early finish in onCreate.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private class MessageBoxWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String mTitle) {
            super.onReceivedTitle(view, mTitle);
            titleView.setText(mTitle);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress under 10 shows as a tenth of the bar, so an early load still shows some
            // fill; from 10 to 99 it scales linearly (max 1000 and progress 45 gives 450); 100
            // hides the bar.
            if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            if (newProgress < 10) {
                progressBar.setProgress(progressBar.getMax() / 10);
            } else if (newProgress < 100) {
                progressBar.setProgress(progressBar.getMax() * newProgress / 100);
            } else {
                progressBar.setVisibility(View.GONE);
                // The first clean 100 marks the page loaded; once loaded or failed, later 100s
                // return before the super call.
                if (loadFailed || pageLoaded) {
                    return;
                }
                pageLoaded = true;
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * One picker at a time: a new request while a callback is pending is ignored. Request code
         * 1 matches the check in onActivityResult, and the acceptType and capture overloads
         * forward here, ignoring those arguments.
         */
        public void openFileChooser(ValueCallback<Uri> filePathCallback) {
            if (WebActivity.this.filePathCallback != null) {
                return;
            }
            WebActivity.this.filePathCallback = filePathCallback;
            startActivityForResult(createDiskAnalysisShortcut(), 1);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
            openFileChooser(filePathCallback);
        }

        public void openFileChooser(ValueCallback<Uri> filePathCallback,
                String acceptType, String capture) {
            openFileChooser(filePathCallback, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // Returning false while a callback is pending tells the WebView this call will not
            // invoke the new callback.
            if (WebActivity.this.filePathsCallback != null) {
                return false;
            }
            WebActivity.this.filePathsCallback = filePathCallback;
            startActivityForResult(createDiskAnalysisShortcut(), 1);
            return true;
        }
    }

    private class MessageBoxWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String mUrl, Bitmap favicon) {
            super.onPageStarted(view, mUrl, favicon);
            // The timer restarts on every page start, including navigations that
            // shouldOverrideUrlLoading loads inside the view.
            startTime = SystemClock.currentThreadTimeMillis();
        }

        @Override
        public void onPageFinished(WebView view, String mUrl) {
            super.onPageFinished(view, mUrl);
            pageLoaded = true;
            loadFailed = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
            // mailto links become a send intent built from to, subject, body and cc; if no app
            // takes it, the exception is dropped, and the page is reloaded either way.
            if (mUrl.startsWith("mailto:")) {
                MailTo mt = MailTo.parse(mUrl);
                Intent intent = createMailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                try {
                    startActivity(intent);
                } catch (Exception e) {
                }
                view.reload();
                return true;
            }
            // Any scheme other than http or https, such as tel, goes to the system via
            // ACTION_VIEW, and resolution failures are dropped. A URL with no scheme falls through
            // to loading in the view.
            String scheme = Uri.parse(mUrl).getScheme();
            if (scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
                } catch (Exception e) {
                }
                return true;
            }
            // Everything else loads in this view with the starting URL as Referer, so each hop
            // names the first page rather than the one before it.
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", WebActivity.this.url);
            view.loadUrl(mUrl, extraHeaders);
            return true;
        }

        /**
         * Sends an ACTION_SEND intent of type message/rfc822; a null cc puts a null EXTRA_CC
         * rather than a one-element array.
         */
        private Intent createMailIntent(String to, String subject, String body, String cc) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
            intent.setType("message/rfc822");
            return intent;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Marks failure so a later progress of 100 does not mark the page loaded, then stops
            // the load; any exception from stopLoading is dropped.
            loadFailed = true;
            if (webView != null) {
                try {
                    webView.stopLoading();
                } catch (Exception e) {
                }
            }
        }
    }

}
