/*
 * Hosts the SAPI login web page in a dialog and turns a successful web authorization into a stored
 * account and a LoginCallback result. show arms the authorization listener and loads the page. On
 * success the listener derives an account name and token, keeps them in fields and dismisses.
 * Every dismiss, whatever causes it, ends in onLoginSuccess, which reports success if a token was
 * captured and failure if not. Social logins other than WEIXIN run in SocialLoginActivity and come
 * back through onActivityResult, which the hosting activity has to call.
 */
package com.velvatra.android.ui.pcs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.baidu.sapi2.utils.enums.SocialType;
import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.AppInfo;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.view.ActivityTabs;

/*
 * pcs登录对话框
 */
public class PcsLoginDialog extends PcsBaseDialog {

    private Context context;
    /**
     * Set from the constructor's register flag. When true, the account is not stored and the
     * session token is left untouched.
     */
    private boolean skipSave = false;
    private String sourceTag;
    private boolean hideTitle;
    /**
     * True only between show and dismiss; authorization events outside that window are ignored.
     */
    private boolean listening;
    private PcsManager sessionManager;
    private AppSettings userManager;
    private String loginToken;
    private String loginAccountName;
    private SapiWebView webView;
    private String loginUrl;
    private AuthorizationListener authListener = new AuthorizationListener() {

        @Override
        public void onSuccess() {

            if (!listening) {
                return;
            }

            SapiAccount account = SapiAccountManager.getInstance()
                    .getSession();
            String username = account.username;
            // The display name falls back from username to email to uid, taking the first
            // non-empty one.
            if (username == null || username.length() == 0) {
                username = account.email;
            }
            if (username == null || username.length() == 0) {
                username = account.uid;
            }
            // The account name is "login:" followed by a hash of the session's bduss and that
            // display name joined by a newline, so the same session and name always give the same
            // key.
            String accountName = "login:" + StringUtils.hash(account.bduss
                    + "\n" + username);
            String token = LoginResultHelper.buildLoginToken(context,
                    accountName, skipSave, sourceTag, loginUrl);

            // The session gets login type 1 here, whereas PcsLoginHelper sets 2.
            if (!skipSave && sessionManager != null) {
                sessionManager.setLoginType(1);
                sessionManager.setToken(token);
            }
            loginToken = token;
            loginAccountName = accountName;
            // Dismissing is what saves and reports the result, using the two fields just set.
            dismiss();
        }

        @Override
        public void onFailed(int resultCode, String resultMsg) {
        }
    };

    public PcsLoginDialog(Context context) {
        this(context, false, null);
    }

    public PcsLoginDialog(Context context, boolean register, String tag) {
        this(context, register, tag, false);
    }

    /**
     * register becomes skipSave. hideTitle stops the login title from being set and also blocks
     * setTitleFromResult.
     */
    public PcsLoginDialog(Context context, boolean register, String tag,
                          boolean hideTitle) {
        super(context);
        this.hideTitle = hideTitle;
        FexApplication.setContext(context);
        this.context = context;
        this.skipSave = register;
        this.sourceTag = tag;
        userManager = AppSettings.getInstance();
        sessionManager = PcsManager.getInstance();
        init();
    }

    void init() {
        initWebView();
    }

    protected void initWebView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View root = layoutInflater.inflate(R.layout.layout_sapi_webview, null);

        LinearLayout contentView = new LinearLayout(context);
        contentView.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);

        webView = (SapiWebView) root.findViewById(R.id.sapi_webview);
        SapiWebViewHelper.configureWebView(context, webView);
        // Back walks the page history first and closes the dialog only when no history is left.
        webView.setOnBackCallback(new SapiWebView.OnBackCallback() {
            @Override
            public void onBack() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    PcsLoginDialog.this.dismiss();
                }
            }
        });
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                PcsLoginDialog.this.dismiss();
            }
        });
        webView.setSocialLoginHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                boolean isWeixin = msg.what == SocialType.WEIXIN.getType();

                if (!isWeixin) {
                    // 非微信的第三方登录在独立的SocialLoginActivity中进行
                    try {
                        // SapiAccountManager不可用时不启动登录页
                        SapiAccountManager.getInstance().getSapiConfiguration();
                    } catch (Throwable e) {
                        return;
                    }
                    // The cast means non-WEIXIN social logins need the dialog's context to be an
                    // Activity; the result comes back under request code 1001.
                    Intent intent = new Intent(context,
                            SocialLoginActivity.class);
                    intent.putExtra("social_type",
                            SocialType.getSocialType(msg.what));
                    ((Activity) context).startActivityForResult(intent, 1001);
                }
            }
        });
        webView.setAuthorizationListener(authListener);
        if (!hideTitle) {
            setTitle(R.string.action_login);
        }
    }

    /**
     * The argument order is request, data, result, unlike Activity.onActivityResult, and the web
     * view receives them reordered. Result 1001 from SocialLoginActivity replays the success path,
     * which reads the session itself. Result 1002 passes on the failure extras, with -100 when no
     * code was sent. Any other result, such as a plain finish, adds nothing beyond the web view
     * call.
     */
    public void onActivityResult(int requestCode, Intent data, int resultCode) {
        webView.onAuthorizedResult(requestCode, resultCode, data);

        // 独立activity的第三方登录结果在这里处理
        if (requestCode == 1001) {
            if (resultCode == 1001) {
                authListener.onSuccess();
            }
            if (resultCode == 1002) {
                authListener.onFailed(data.getIntExtra("result_code", -100),
                        data.getStringExtra("result_msg"));
            }
        }
    }

    /**
     * A null token means the dialog closed without authorization and is reported as failure. On
     * success, after storing and reporting, the current tab is refreshed when it shows the sync
     * root and sync is on in both settings and config. Any exception there is swallowed, so the
     * callback result stands.
     */
    private void onLoginSuccess(String accountName, String token) {
        if (token != null) {

            saveAccount(accountName, token);
            userManager.markLoginDone();
            // callback if registered
            if (callback != null) {
                callback.onResult(true, accountName, token);
            }

            try {
                // 检查是否需要刷新当前显示
                ActivityTabs activityTabs = FileExplorerActivity
                        .getInstance().getActivityTabs();
                AppSettings userManager = AppSettings.getInstance();
                String syncRoot = userManager.getPathSetting(AppInfo.oem);
                String root = PathUtils.normalizePath(syncRoot);
                if (activityTabs != null
                        && activityTabs.getCurrentPath() != null
                        && PathUtils.isSamePath(root, activityTabs.getCurrentPath())) {
                    if (userManager.isSyncEnabled() && AppConfig.syncEnabled) {
                        activityTabs.refresh(true);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            // callback if registered
            if (callback != null) {
                callback.onResult(false, null, null);
            }
        }

    }

    /**
     * save account
     */
    private void saveAccount(String accountName, String token) {
        if (skipSave == false) {
            userManager.storeAccount(accountName, token);
        }
    }

    @Override
    public void setCallback(LoginCallback cb) {
        this.callback = cb;
    }

    @Override
    public void show() {
        // Arms the listener, loads the login page and registers this dialog with the session
        // manager before showing it.
        listening = true;
        webView.loadLogin();
        sessionManager.attachDialog(this);
        super.show();
    }

    public void showLogin(boolean register) {
        webView.loadLogin();
        show();
    }

    public void setTitleFromResult(int resultCode, String message) {
        // Applies only to dialogs opened with the register flag, when a message exists and the
        // title is not hidden.
        if (skipSave && message != null && !hideTitle) {
            setTitle(message);
        }
    }

    public void showAfterAuth(String callback, String data, boolean register) {
        show();
    }

    @Override
    public void dismiss() {
        // Routes every dismiss, including back, page finish and cancel, through the saving path.
        dismissWithSave(true);
    }

    private void dismissWithSave(boolean save) {
        listening = false;
        if (save) {
            onLoginSuccess(loginAccountName, loginToken);
        }
        super.dismiss();
    }

    public void setLoginUrl(String fullReplace, String string) {
        // The stored URL is passed to LoginResultHelper.buildLoginToken when authorization
        // succeeds.
        this.loginUrl = string;
    }

    /**
     * Listeners passed in are not installed, so cancellation is seen only through dismiss and the
     * LoginCallback.
     */
    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
    }

    /**
     * Receives one result per dismiss: success with the account name and token, or false with
     * nulls.
     */
    public interface LoginCallback {
        void onResult(boolean success, String accountName, String token);
    }

}
