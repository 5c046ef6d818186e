/*
 * Hosts the SAPI registration page in a dialog; once registration authorizes a session, it stores
 * the resulting account and reports it through the LoginCallback. It follows the same pattern as
 * PcsLoginDialog. show arms the listener and loads the page, success records a name and token and
 * dismisses, and every dismiss reports success or failure depending on whether a token exists.
 * Finishing the page without registering opens a PcsExitDialog in register mode instead of
 * closing, and that dialog may then dismiss or cancel this one.
 */
package com.velvatra.android.ui.pcs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.AppInfo;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.view.ActivityTabs;

import app.ui.DownloadNotifier;

/**
 * pcs注册弹窗
 */
public class PcsRegisterDialog extends PcsBaseDialog {

    private Context context;
    private boolean listening;
    /**
     * Never set true in this class, so on success the account is always stored and the session
     * token is set whenever a session manager exists.
     */
    private boolean skipSave = false;
    private String sourceTag;
    private String loginToken;
    private String loginAccountName;
    private PcsManager sessionManager;

    private PcsExitDialog exitDialog;
    private SapiWebView webView;
    private AppSettings userManager;

    private AuthorizationListener authListener = new AuthorizationListener() {

        @Override
        public void onSuccess() {
            if (!listening) {
                return;
            }

            //自动创建同步目录
            if (userManager.getSyncRoot() == null) {
                userManager.initSyncRoot();

                String root = AppContextHolder.getAppDir();
                String path = root;
                if (!path.endsWith("/")) {
                    path += "/";
                }
                DownloadNotifier.getInstance().watchPath(path + "*");
            }

            // Closes any exit dialog still open over this one, since registration has completed.
            if (exitDialog != null) {
                exitDialog.dismiss();
            }

            StatisticsManager.getInstance();
            SapiAccount account = SapiAccountManager.getInstance()
                    .getSession();
            // The account name and token are derived as in PcsLoginDialog, but with no login URL.
            String username = account.username;
            if (username == null || username.length() == 0) {
                username = account.email;
            }
            if (username == null || username.length() == 0) {
                username = account.uid;
            }
            String accountName = "login:" + StringUtils.hash(account.bduss
                    + "\n" + username);
            String token = LoginResultHelper.buildLoginToken(context,
                    accountName, skipSave, sourceTag, null);
            if (!skipSave && sessionManager != null) {
                sessionManager.setLoginType(1);
                sessionManager.setToken(token);
            }
            loginToken = token;
            loginAccountName = accountName;

            // Dismissing saves and reports the result from the fields just set.
            dismiss();
        }

        @Override
        public void onFailed(int resultCode, String resultMsg) {
        }
    };

    public PcsRegisterDialog(Context context) {
        this(context, true);
    }

    public PcsRegisterDialog(Context context, boolean needCheck) {
        super(context);
        this.context = context;
        this.userManager = AppSettings.getInstance();
        this.sessionManager = PcsManager.getInstance();
        FexApplication.setContext(context);
        init();
    }

    void init() {
        initWebView();
    }

    protected void initWebView() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View root = layoutInflater.inflate(R.layout.layout_sapi_webview, null);

        View contentView = layoutInflater.inflate(
                R.layout.pcs_login_view, null);
        ViewGroup container = (ViewGroup) contentView
                .findViewById(R.id.container);
        container.addView(root);

        setContentView(contentView);

        webView = (SapiWebView) root.findViewById(R.id.sapi_webview);
        SapiWebViewHelper.configureWebView(context, webView);
        // Finishing the page asks for confirmation instead of closing, so leaving registration
        // goes through the exit dialog's choices.
        webView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {
            @Override
            public void onFinish() {
                showExitDialog();
            }
        });
        webView.setAuthorizationListener(authListener);
        setTitle(R.string.register);
    }

    /**
     * A null token means the dialog closed without registration, which yields a failure result. On
     * success the account is stored, login is marked done and the result is reported. The current
     * tab is then refreshed when it shows the sync root with sync enabled, and any error there is
     * swallowed.
     */
    private void onLoginSuccess(String accountName, String token) {
        if (token != null) {

            saveAccount(accountName, token);
            userManager.markLoginDone();

            // callback if registered
            if (callback != null) {
                callback.onResult(true, accountName, token);
            }

            StatisticsManager.getInstance();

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

    public void showRegister(boolean skipSave) {
        // The flag is not applied: registering before a cloud download needs the token saved.
        show();
    }

    @Override
    public void show() {
        listening = true;
        // Loads the registration page rather than the login page.
        webView.loadRegist();
        super.show();
    }

    private void showExitDialog() {
        // A new exit dialog is built on every page finish, with this dialog as parent and the same
        // callback, so its exit and try choices report to the same caller.
        exitDialog = new PcsExitDialog(context, this);
        exitDialog.showRegisterMode();
        exitDialog.setCallback(callback);
        exitDialog.show();
    }

    @Override
    public void dismiss() {
        // Stops listening, then reports through onLoginSuccess. This runs for every dismiss,
        // including those caused by the exit dialog's try and exit choices.
        listening = false;

        onLoginSuccess(loginAccountName, loginToken);
        super.dismiss();
    }
}
