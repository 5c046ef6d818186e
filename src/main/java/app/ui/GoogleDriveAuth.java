/*
 * Runs Google Drive sign-in through a lazily created singleton. signIn either opens the in-app
 * CreateOAuthNetDisk screen or launches the Google Sign-In intent, with a request code chosen from
 * the caller's source value. The hosting activity must pass its result to onActivityResult. For
 * sign-in codes, that method exchanges the account's server auth code for a token on a background
 * thread, then registers and saves the resulting net-disk path through NetDiskController. A
 * loading dialog is shown before launch and dismissed on each result path, and the static listener
 * receives the success flag and path.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.LoadingDialog;
import com.velvatra.android.ui.view.CreateOAuthNetDisk;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtil;
import com.velvatra.fs.FileEntry2;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成Google Drive授权的完整过程.综合使用Google Sign in;以及 OAuth授权两个功能.
 *
 * 对外暴露:
 * (1).signIn接口.
 * (2).Google的授权结果回调
 */
public class GoogleDriveAuth {

    /**
     * onActivityResult routes on these codes: the three sign-in codes share one handler, while the
     * create-net-disk code takes the fallback branch.
     */
    public static final int REQUEST_CODE_SIGN_IN = 4145;
    public static final int REQUEST_CODE_SIGN_IN_FOR_AUTH = 4146;
    public static final int REQUEST_CODE_SIGN_IN_FOR_MANAGEMENT = 4149;
    public static final int REQUEST_CODE_CREATE_NET_DISK = 4147;

    /**
     * Built on first getInstance call under the class lock, and initOptions runs right after.
     */
    private static GoogleDriveAuth instance;

    /**
     * Held from launch until a failure clears it or signOut uses it.
     */
    private GoogleSignInClient signInClient;
    /**
     * Stays null when isValidClientId rejects the client id.
     */
    private GoogleSignInOptions signInOptions;
    private LoadingDialog progressDialog;

    /**
     * Static, so one listener is shared by every caller and replaced by each setStateListener
     * call.
     */
    private static AuthStateListener listener;
    /**
     * Set in signIn only on the Sign-In path; logShowEvent reports it as "from".
     */
    private int source; // 发起登录的来源

    private GoogleDriveAuth() {
    }

    public static synchronized GoogleDriveAuth getInstance() {
        if (instance == null) {
            instance = new GoogleDriveAuth();
            instance.initOptions();
        }
        return instance;
    }

    /**
     * Requests four Drive scopes plus email and profile, and a server auth code for the client id;
     * the true flag asks for a code that can yield a refresh token, which startTokenFetch later
     * exchanges.
     */
    private void initOptions() {
        String clientId = "YOUR_CLIENT_ID.apps.googleusercontent.com";

        if (!isValidClientId(clientId)) {
            return;
        }
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
            .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
            .requestScopes(new Scope("https://www.googleapis.com/auth/drive"))
            .requestScopes(new Scope("https://www.googleapis.com/auth/drive.metadata"))
            .requestServerAuthCode(clientId, true)
            .requestEmail()
            .requestProfile()
            .build();
    }

    /**
     * Only the suffix is checked, after trimming: an id ending in the suffix plus a space passes,
     * while a bare "abc" fails.
     */
    private boolean isValidClientId(String id) {
        if (!id.trim().endsWith(".apps.googleusercontent.com")) {
            return false;
        }
        return true;
    }

    public void signIn(Activity activity, int from) {
        // Without Play services, or when web auth is forced, the fallback screen opens without
        // checking the network or recording the source.
        if (!isPlayServicesAvailable(activity) || com.velvatra.android.pop.NetDiskController.getInstance().isWebAuthForced()) {
            openCreateNetDisk(activity);
            return;
        }
        this.source = from;
        // When offline, the attempt is recorded as "fail" and a toast is shown, and no dialog or
        // intent is started.
        if (!com.velvatra.android.util.NetworkUtil.isNetworkAvailable()) {
            trackResult("fail");
            ToastUtils.show(activity, R.string.lan_network_notify, Toast.LENGTH_LONG);
            return;
        }
        startSignInIntent(activity, from);
    }

    private void startSignInIntent(Activity activity, int from) {
        showProgress(activity); // 添加登录中的遮罩 返回时需要消除!
        signInClient = GoogleSignIn.getClient(activity, signInOptions);
        Intent signInIntent = signInClient.getSignInIntent();
        // Source 2, 1 and 3 pick distinct request codes; any other value starts no activity, but
        // the show event is still logged.
        if (from == 2) {
            activity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
        } else if (from == 1) {
            activity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN_FOR_AUTH);
        } else if (from == 3) {
            activity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN_FOR_MANAGEMENT);
        }
        logShowEvent();
    }

    /**
     * 当没有谷歌授权服务时，跳转至自己的界面
     */
    private void openCreateNetDisk(Activity activity) {
        // The extras select the gdrive disk type and set rest_upload; the screen's result comes
        // back under REQUEST_CODE_CREATE_NET_DISK, where a "path" extra is read.
        Intent it = new Intent(activity, CreateOAuthNetDisk.class);
        it.putExtra("nettype", "gdrive");
        it.putExtra("rest_upload", true);
        activity.startActivityForResult(it, REQUEST_CODE_CREATE_NET_DISK);
    }

    public static void setStateListener(AuthStateListener listener) {
        GoogleDriveAuth.listener = listener;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Request codes not listed are ignored, so the activity can forward every result here.
        switch (requestCode) {
            case REQUEST_CODE_SIGN_IN:
            case REQUEST_CODE_SIGN_IN_FOR_AUTH:
            case REQUEST_CODE_SIGN_IN_FOR_MANAGEMENT:
                // resultCode is not checked here; a cancelled or failed sign-in surfaces as an
                // ApiException when handleSignInResult reads the task.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(activity, task);
                break;
            case REQUEST_CODE_CREATE_NET_DISK:
                hideProgress();
                String path = null;
                if (data != null) {
                    path = data.getStringExtra("path");
                }
                // The listener hears from the fallback screen only when a non-empty path came
                // back; success means RESULT_OK.
                if (listener != null && !TextUtils.isEmpty(path)) {
                    listener.onStateChange(resultCode == Activity.RESULT_OK, path);
                }
                disconnectIfCurrentPath(activity, path);
                break;
        }
    }

    private void handleSignInResult(Activity activity, Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException on failure, and the catch below drops the client,
            // hides the dialog, records "fail" and shows a toast.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            startTokenFetch(activity, account.getServerAuthCode());
        } catch (ApiException e) {
            if (signInClient != null) {
                signInClient = null;
            }
            hideProgress();
            trackResult("fail");
            ToastUtils.show(activity, R.string.netdisk_auth_failed, Toast.LENGTH_LONG);
        }
    }

    private void showProgress(Activity activity) {
        // Reuses a live dialog; because hideProgress nulls it, the next show builds a fresh one
        // for the current activity.
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(activity);
        }
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void disconnectIfCurrentPath(Activity activity, String path) {
        // The explorer refreshes only when the returned path matches the controller's current
        // file, ignoring case; a null path never matches.
        FileEntry2 entry = com.velvatra.android.pop.NetDiskController.getInstance().getCurrentFile(activity);
        if (entry != null) {
            String curPath = entry.getPath();
            if (curPath != null && curPath.equalsIgnoreCase(path)) {
                com.velvatra.android.pop.view.FileExplorerActivity.refresh(true);
            }
        }
    }

    private boolean startTokenFetch(final Activity activity, final String authCode) {
        // Uses the thread pool executor rather than the serial default, so the network exchange
        // runs in parallel with other tasks; onPostExecute then runs on the main thread.
        new AsyncTask<Void, Void, Pair<Boolean, String>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Pair<Boolean, String> doInBackground(Void... params) {
                // A null auth code or a null token yields (false, null); otherwise the path is
                // built from the disk type, token, "fake" and root "/", then added and saved
                // before success is returned.
                if (authCode != null) {
                    String token = NetDiskAuthHelper.requestToken("googledrive", authCode);
                    if (token != null) {
                        String path = PathUtil.buildNetDiskPath("googledrive", token, "fake", "/");
                        com.velvatra.android.pop.NetDiskController.getInstance().addNetDisk(path, token);
                        com.velvatra.android.pop.NetDiskController.getInstance().saveNetDisk(path, token);
                        return new Pair<>(true, path);
                    }
                }
                return new Pair<>(false, null);
            }

            @Override
            protected void onPostExecute(Pair<Boolean, String> result) {
                // The dialog is dismissed and the result tracked before the listener runs; the
                // listener is called even on failure, with a null path.
                hideProgress();
                trackResult(result.first ? "suc" : "fail");
                if (listener != null) {
                    listener.onStateChange(result.first, result.second);
                }
                if (!result.first) {
                    if (signInClient != null) {
                        signInClient = null;
                    }
                    ToastUtils.show(activity, R.string.netdisk_auth_failed, Toast.LENGTH_LONG);
                } else {
                    disconnectIfCurrentPath(activity, result.second);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return false;
    }

    public interface AuthStateListener {
        /**
         * 处理授权回调的接扣
         * @param result 授权结果
         * @param authPath 授权路径
         */
        void onStateChange(boolean result, String authPath);
    }

    /**
     * 判断Google Play谷歌服务是否可用
     */
    public static boolean isPlayServicesAvailable(Activity activity) {
        // 0 is the success status; any other status, such as missing, outdated or disabled, counts
        // as unavailable.
        int resultCode = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        return resultCode == 0;
    }

    public void trackResult(String result) {
        com.velvatra.android.statistics.StatisticsEvents.onEvent("googledrive", result);
    }

    public void logShowEvent() {
        JSONObject object = new JSONObject();
        try {
            // A JSONException while building the "gsik" show event is swallowed, so no event is
            // sent.
            object.put("from", source);
            object.put("action", "show");
            StatisticsManager.getInstance().onEvent("gsik", object);
        } catch (JSONException e) {}
    }

    public void signOut() {
        // Does nothing once a failure path has already cleared the client.
        if (signInClient != null) {
            signInClient.signOut();
            signInClient = null;
        }
    }
}
