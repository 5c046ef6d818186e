/*
 * Base fragment for the auto-backup screens. Each subclass supplies a layout, binds its views and
 * refreshes them once the activity exists; the base class reads the "from" argument before that
 * refresh so subclasses can log it. It also runs account selection for backups. With no loaded
 * accounts it starts a Google sign-in; with no saved account id it opens the selector; otherwise
 * it asks for confirmation before opening the selector. A chosen account name is stored in
 * AppSettings, then the subclass's onBackupPicked and resetNotifications run. Statistics events
 * are logged as JSON, and any exception from logging is swallowed.
 */
package app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.fs.FileEntry2;

import java.util.List;

import org.json.JSONObject;

public abstract class AutoBackupBaseFragment extends Fragment {
    /**
     * Starts empty and is replaced in onActivityCreated by the "from" argument. Bundle.getString
     * returns null when that key is absent, so this can become null when arguments exist without
     * it.
     */
    protected String fromPage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int resId = getLayoutRes();
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(resId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onActivityCreated, so subclass view fields are set before
        // refreshViews reads them.
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            fromPage = b.getString("from");
        }
        // Runs after fromPage is read, so a subclass that logs fromPage in refreshViews sees the
        // caller's value.
        refreshViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The auth state listener is set through a static method, so it is cleared here to stop a
        // later sign-in result from calling back into a destroyed fragment.
        GoogleDriveAuth.setStateListener(null);
    }

    protected abstract void bindViews(View view);

    protected abstract void refreshViews();

    protected abstract int getTitleRes();

    protected abstract int getLayoutRes();

    protected abstract void onBackupPicked(String parent);

    protected abstract void resetNotifications();

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Set on every resume because fragments that use getTitleRes share the same activity
            // title.
            activity.setTitle(getTitleRes());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void chooseAccount() {
        final List<FileEntry2> accounts = AccountLoader.loadAccounts(getActivity());
        // A null or empty account list skips the selector entirely and goes straight to Google
        // sign-in.
        if (accounts == null || accounts.size() == 0) {
            pickGoogleAccount();
        } else {
            String accountId = AppSettings.getInstance().getAccountId();
            if (TextUtils.isEmpty(accountId)) { // 首次选择
                showAccountSelector(accounts);
            } else {
                new BaseDialog.DialogBuilder(getActivity())
                        .setMessage(R.string.auto_back_change_account_message)
                        .setPositiveButton(R.string.confirm_ok, (dialog, which) -> {
                            onAccountChangeConfirmed(accounts, dialog, which);
                        })
                        //取消弹窗的按钮
                        .setNegativeButton(R.string.confirm_cancel, (dialog, which) -> {
                            onAccountChangeCancelled(dialog, which);
                        }).show();
                // Only the change-account confirmation dialog logs "show"; the first-time selector
                // path logs nothing here.
                trackAction("show");
            }
        }
    }

    private void onAccountChangeConfirmed(List accounts, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The selector opens only after the user confirms, so an existing account is never
        // replaced without that step.
        showAccountSelector(accounts);
        trackAction("okBclk");
    }

    private void onAccountChangeCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        trackAction("caclBclk");
    }

    private void showAccountSelector(List<FileEntry2> accounts) {
        NetdiskSelectDialog dialog = new NetdiskSelectDialog(getActivity(), accounts);
        dialog.setListener(new NetdiskSelectDialog.SelectionListener() {
            @Override
            public void onItemSelected(int position, String name) {
                // The selected name, not an id, is what gets stored as the account id.
                AppSettings.getInstance().setAccountId(name);
                onBackupPicked(name);
                resetNotifications();
            }

            @Override
            public void onAddClick() {
                // The selector's add entry uses the same sign-in path as having no accounts at
                // all.
                pickGoogleAccount();
            }
        });
        dialog.show();
    }

    // 需要显示选择google账号的dialog
    private void pickGoogleAccount() {
        GoogleDriveAuth.getInstance().signIn(getActivity(), 3);
        // The result of signIn arrives later through this static listener, not through the call's
        // return value.
        GoogleDriveAuth.setStateListener((succeed, authToken) -> {
            onAccountPicked(succeed, authToken);
        });
    }

    /**
     * After a successful sign-in, reloads the accounts and matches each one's id to the returned
     * value, ignoring case. Each match stores its name and calls onBackupPicked, so with several
     * matches the last one wins. resetNotifications and the toast run on success even if nothing
     * matches. A failed sign-in does nothing.
     */
    private void onAccountPicked(boolean succeed, String accountID) {
        if (succeed) {
            List<FileEntry2> accounts = AccountLoader.loadAccounts(getActivity());
            for (int i = 0; i < accounts.size(); i++) {
                FileEntry2 account = accounts.get(i);
                if (account.getId().equalsIgnoreCase(accountID)) {
                    AppSettings.getInstance().setAccountId(account.getName());
                    onBackupPicked(account.getName());
                }
            }
            resetNotifications();
            ToastUtils.show(R.string.toast_set_ringtone_s);
        }
    }

    /**
     * Logs under the "abakMkey" key with page, from and action fields. A JSON or logger exception
     * is dropped so tracking never interrupts the UI.
     */
    protected void trackEvent(String type, String from, String action) {
        JSONObject content = new JSONObject();
        try {
            content.put("from", from);
            content.put("action", action);
            content.put("page", type);
            StatisticsManager.getInstance().log("abakMkey", content);
        } catch (Exception e) {
        }
    }

    /**
     * Records the account-change dialog events ("show", "okBclk", "caclBclk") under the "abakAD"
     * key.
     */
    private void trackAction(String action) {
        JSONObject content = new JSONObject();
        try {
            content.put("action", action);
            StatisticsManager.getInstance().log("abakAD", content);
        } catch (Exception e) {
        }
    }
}
