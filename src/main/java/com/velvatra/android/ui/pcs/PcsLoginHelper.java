/*
 * Runs a direct login without a web page. startLogin shows a progress dialog, and PcsTokenFetcher
 * posts its results to a Handler bound to the constructing thread's looper. Message 1 carries the
 * token, message 2 means failure and opens a PcsLoginDialog as a fallback, and message 3 only
 * shows a toast. Closing the progress dialog, whether after a message or on cancel, clears running
 * and calls onLoginToken, which stores the token and reports through the callback.
 */
package com.velvatra.android.ui.pcs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.AppInfo;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.view.ActivityTabs;

/**
 * 直接登录助手
 */
public class PcsLoginHelper {

    private Context context;

    /**
     * The Handler is created without a Looper argument, so the helper must be constructed on a
     * thread that has one, normally the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the progress dialog has closed are dropped.
            if (!running) {
                return;
            }

            switch (msg.what) {
                case 1:

                    // Only the first element of the posted String array is used as the token.
                    resultToken = ((String[]) msg.obj)[0];
                    dismissProgress();
                    break;

                case 2:

                    // The callback moves to the fallback dialog and is cleared here. The progress
                    // dismissal that follows runs onLoginToken(null), and with no callback left it
                    // does not report a second failure.
                    PcsLoginDialog dialog = new PcsLoginDialog(context);
                    dialog.setCallback(callback);
                    dialog.setOnCancelListener(cancelListener);
                    callback = null;
                    dialog.show();

                    String failMsg = null;
                    if (msg.obj != null) {
                        failMsg = (String) msg.obj;
                        ToastUtils.show(context, failMsg, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(context, R.string.pcs_directly_failed, Toast.LENGTH_SHORT);
                    }
                    dismissProgress();
                    break;

                case 3:

                    // Shows the posted text only; the progress dialog stays up.
                    if (msg.obj != null) {
                        String hidenMsg = (String) msg.obj;
                        ToastUtils.show(context, hidenMsg, Toast.LENGTH_SHORT);
                    }
                    break;

                default:
                    break;
            }

        }

    };

    private boolean running = false;
    private String resultToken = null;
    private PcsManager pcsSession;
    private AppSettings userManager;
    private BaseDialog progressDialog;
    private PcsTokenFetcher tokenFetcher;
    private PcsLoginDialog.LoginCallback callback;
    private DialogInterface.OnCancelListener cancelListener;
    private boolean recordTime;

    private boolean silent;

    public PcsLoginHelper(Context context) {
        this(context, false);
    }

    public PcsLoginHelper(Context context, boolean isRefresh) {
        this(context, isRefresh, false);
    }

    /**
     * @param isRefresh 为true时不提示登录成功
     * @param recordTime 是否记录登录时间
     */
    public PcsLoginHelper(Context context, boolean isRefresh,
                          boolean recordTime) {
        super();
        this.context = context;
        this.recordTime = recordTime;
        // isRefresh only suppresses the success toast.
        this.silent = isRefresh;
        this.userManager = AppSettings.getInstance();
        this.pcsSession = PcsManager.getInstance();
        tokenFetcher = new PcsTokenFetcher(this.context);
        tokenFetcher.setHandler(handler);
        buildProgressDialog();
    }

    private void buildProgressDialog() {

        LinearLayout contentView = (LinearLayout) ThemedLayoutInflater.wrap(context).inflate(
                R.layout.common_progress_panel, null);
        TextView textView = (TextView) contentView.findViewById(com.file.explorer.es.cleaner.manager.R.id.message);
        textView.setText(R.string.pcs_directly_loginning);
        progressDialog = new BaseDialog.DialogBuilder(context).setTitle(R.string.pcs_login_title)
                .setView(contentView).create();

        // Dismissal is the single exit point: success, fallback and user cancel all pass through
        // here. resultToken is still null unless message 1 arrived.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                running = false;
                onLoginToken(resultToken);

            }
        });
        // Blocks outside touches; back still cancels, and that also ends in the dismiss listener.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void startFetch() {
        tokenFetcher.fetch();
    }

    private void onLoginToken(String token) {
        if (token != null) {

            // With recordTime, the current time in milliseconds is saved as the login time.
            if (recordTime) {
                userManager.setLoginTime(System.currentTimeMillis());
            }
            if (pcsSession != null) {
                // Login type 2 is set here, against 1 in the web login and register dialogs.
                pcsSession.setLoginType(2);
                pcsSession.setToken(token);
            }

            // Direct logins are always saved under the account name pcs_temp_mode.
            onLoginSuccess("pcs_temp_mode", token);

            if (!silent) {
                ToastUtils.show(context, R.string.pcs_directly_success, Toast.LENGTH_SHORT);
            }
        } else {
            // Covers a cancel before any token arrived, which is reported as failure.
            if (callback != null) {
                callback.onResult(false, null, null);
            }
        }
    }

    public void setCallback(PcsLoginDialog.LoginCallback cb) {
        this.callback = cb;
    }

    /**
     * 保存账号并回调登录结果
     */
    public void onLoginSuccess(String accountName, String token) {
        // Unlike the dialogs, this stores the account unconditionally, and it clears the login
        // state rather than marking it done.
        saveAccount(accountName, token);
        userManager.clearLoginState();

        // callback if registered
        PcsLoginDialog.LoginCallback cb = callback;
        if (cb != null) {
            cb.onResult(true, accountName, token);
        }

        // Refreshes the current tab when it shows the sync root and sync is enabled in both
        // settings and config; errors here are swallowed.
        try {
            ActivityTabs activityTabs = FileExplorerActivity.getInstance()
                    .getActivityTabs();
            AppSettings userManager = AppSettings.getInstance();
            String syncRoot = userManager.getPathSetting(AppInfo.oem);
            String root = PathUtils.normalizePath(syncRoot);
            if (activityTabs != null
                    && activityTabs.getCurrentPath() != null
                    && PathUtils.isSamePath(root, activityTabs.getCurrentPath())
                    && userManager.isSyncEnabled()
                    && AppConfig.syncEnabled) {
                activityTabs.refresh(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * save account
     */
    private void saveAccount(String accountName, String token) {
        userManager.storeAccount(accountName, token);
    }

    public void startLogin() {
        // running must be true when results are handled, or the handler drops them.
        running = true;
        progressDialog.show();
        startFetch();

        // The account refresh runs only when a StatisticsManager instance exists.
        if (StatisticsManager.getInstance() != null) {
            AppSettings.getInstance().refreshAccount();
        }
    }

    /**
     * The listener is kept for the fallback dialog and installed on the progress dialog, whose
     * cancel also reaches onLoginToken through the dismiss listener.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
        progressDialog.setOnCancelListener(listener);
    }

    public void dismissProgress() {
        progressDialog.dismiss();
    }

}
