package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.EventTracker;
import app.ui.ProgressDialogs;
import app.ui.SmbFileRouter;

import com.velvatra.android.pop.ServerStore;
import com.velvatra.android.pop.app.unlock.UnlockManager;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmbServerDialog {
    private BaseDialog dialog;
    private Context context;
    private View view;
    private EditText domainEdit = null;
    private EditText locationEdit = null;
    private EditText usernameEdit = null;
    private EditText passwordEdit = null;
    private EditText displayEdit = null;
    private TextView macHelpText = null;
    private CheckBox anonymousCheck = null;
    /**
     * Path of the entry being edited; it is the key used to fetch and remove the old stored entry
     * on save.
     */
    private String editingPath;
    /**
     * True only when an edit path was given, which switches saving from add to replace.
     */
    private boolean editing = false;
    OnServerAddedListener listener;

    /**
     * Opens the dialog with empty fields for a new server.
     */
    public SmbServerDialog(Context context) {
        this.context = context;
        initViews();
        buildDialog();
    }

    /**
     * Safe to call before the dialog exists; it returns false then.
     */
    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    /**
     * Opens the dialog filled from an existing path, for editing.
     */
    public SmbServerDialog(Context context, String path, String displayName) {
        this.context = context;
        initViews();
        fillFields(path, displayName);
        buildDialog();
    }

    /**
     * Inflates the layout and grabs each field; the anonymous toggle listener is attached before
     * the initial unchecked state is set.
     */
    private void initViews() {
        this.view = ThemedLayoutInflater.wrap(this.context).inflate(R.layout.new_smb_server, null);
        this.domainEdit = (EditText) this.view.findViewById(R.id.network_domain);
        this.locationEdit = (EditText) this.view.findViewById(R.id.location);
        this.usernameEdit = (EditText) this.view.findViewById(R.id.label_username);
        this.passwordEdit = (EditText) this.view.findViewById(R.id.password);
        this.anonymousCheck = (CheckBox) this.view.findViewById(R.id.use_anonymous);
        this.displayEdit = (EditText) this.view.findViewById(R.id.display);
        this.macHelpText = (TextView) this.view.findViewById(R.id.tv_mac_use_setting);
        this.macHelpText.setText(makeHelpSpan(this.context.getResources().getString(R.string.mac_use_instruction_title)));
        this.macHelpText.setMovementMethod(LinkMovementMethod.getInstance());
        // checkListener is a field initialiser, so it is already set when the constructor body
        // calls this method.
        this.anonymousCheck.setOnCheckedChangeListener(this.checkListener);
        this.anonymousCheck.setChecked(false);
        this.locationEdit.requestFocus();
        updateMacHelpVisibility();
    }

    /**
     * The mac help link is hidden when the unlock manager reports unlocked and shown otherwise.
     */
    private void updateMacHelpVisibility() {
        if (UnlockManager.get("").isUnlocked()) {
            this.macHelpText.setVisibility(View.GONE);
        } else {
            this.macHelpText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Underlines the whole text and makes all of it one tap target that opens the help dialog.
     */
    private SpannableString makeHelpSpan(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new UnderlineSpan(), 0, text.length(), 33);
        spannableString.setSpan(new MachineHelpSpan(), 0, text.length(), 33);
        return spannableString;
    }

    /**
     * Checking anonymous disables username, password and domain, and unchecking re-enables them;
     * buildPath skips those fields while it is checked.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (SmbServerDialog.this.anonymousCheck.isChecked()) {
                SmbServerDialog.this.usernameEdit.setEnabled(false);
                SmbServerDialog.this.passwordEdit.setEnabled(false);
                SmbServerDialog.this.domainEdit.setEnabled(false);
                return;
            }
            SmbServerDialog.this.usernameEdit.setEnabled(true);
            SmbServerDialog.this.passwordEdit.setEnabled(true);
            SmbServerDialog.this.domainEdit.setEnabled(true);
        }
    };

    /**
     * OK goes to submit, which decides itself when to dismiss; Cancel just dismisses.
     */
    private void buildDialog() {
        this.dialog = new BaseDialog.DialogBuilder(this.context).setView(this.view).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SmbServerDialog.this.submit();
            }
        }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).setTitle(R.string.new_server_smb_server).create();
    }

    public void show() {
        this.dialog.show();
    }

    /**
     * Splits a stored path back into fields; a null path leaves the dialog as for a new server.
     */
    private void fillFields(String path, String displayName) {
        this.editingPath = path;
        if (path != null) {
            String location = null;
            if (path != null) {
                this.editing = true;
                if (PathUtils.isSmbPath(path)) {
                    location = PathUtils.getPathWithoutCredentials(path);
                    int length = location.length() - 1;
                    if (location.charAt(length) == '/') {
                        location = location.substring(6, length);
                    } else {
                        location = location.substring(6);
                    }
                }
                // The domain field is filled only when the path carries a domain.
                String domain = PathUtils.getSmbDomain(path);
                if (domain != null) {
                    this.domainEdit.setText(domain);
                }
                this.locationEdit.setText(location);
                String username = PathUtils.getUsername(path);
                String password = PathUtils.getPassword(path);

                // No username means the entry was anonymous, so the checkbox is set and the
                // listener disables the credential fields.
                if (username != null && username.length() > 0) {
                    this.usernameEdit.setText(username);
                    this.anonymousCheck.setChecked(false);
                } else {
                    this.anonymousCheck.setChecked(true);
                }

                if (password != null) {
                    if (password.length() > 0) {
                        this.passwordEdit.setText(password);
                    }
                }
                if (displayName != null) {
                    if (displayName.length() > 0) {
                        this.displayEdit.setText(displayName);
                    }
                }
                // An entry with a linked id has its display name and location greyed and locked,
                // so only credentials can change.
                if (StringUtils.isNotEmpty(ServerStore.getInstance().getLinkedId(this.editingPath))) {
                    int color = this.context.getResources().getColor(R.color.grey_text_diskusage_item_size);
                    this.displayEdit.setTextColor(color);
                    this.displayEdit.setEnabled(false);
                    this.locationEdit.setTextColor(color);
                    this.locationEdit.setEnabled(false);
                }
            }
        }
    }

    /**
     * Validates on the UI thread, then probes the server on a new thread while a progress dialog
     * is shown.
     */
    private void submit() {
        final String serverPath;
        EventTracker.getInstance().track("", "create", false);
        if (!this.anonymousCheck.isChecked()) {
            String username = this.usernameEdit.getText().toString().trim();
            if (username == null || username.length() == 0) {
                ToastUtils.show(this.context, this.context.getResources().getString(R.string.username_empty), Toast.LENGTH_LONG);
                return;
            }
        }
        // A null result means empty location or missing username; the network-location toast is
        // shown and nothing is probed.
        serverPath = buildPath();
        if (serverPath == null) {
            ToastUtils.show(this.context, this.context.getResources().getString(R.string.network_location_null), Toast.LENGTH_LONG);
            return;
        }
        ProgressDialogs.showProgressById(this.context, R.string.add_server_title, R.string.add_server);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // -1 means the share does not exist and -2 means authentication failed, each
                // giving a toast; any other value counts as success.
                int result = SmbFileRouter.probeSmbServer(serverPath);
                if (result == -1) {
                    ((Activity) SmbServerDialog.this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(SmbServerDialog.this.context, SmbServerDialog.this.context.getResources().getString(R.string.smb_file_not_exist), Toast.LENGTH_LONG);
                        }
                    });
                    ProgressDialogs.dismissProgress();
                } else if (result == -2) {
                    ((Activity) SmbServerDialog.this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(SmbServerDialog.this.context, SmbServerDialog.this.context.getResources().getString(R.string.auth_failed), Toast.LENGTH_LONG);
                        }
                    });
                    ProgressDialogs.dismissProgress();
                } else {
                    ((Activity) SmbServerDialog.this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SmbFileRouter.requestUnlockForPath(serverPath);
                        }
                    });
                    // An empty display name is replaced by one derived from the server path.
                    String displayName = SmbServerDialog.this.displayEdit.getText().toString().trim();
                    int length = displayName.length();
                    int i = 1;
                    if (length != 0) {
                        i = 0;
                    }
                    if (i != 0) {
                        displayName = PathUtils.getDisplayName(serverPath);
                    }
                    // The linked id and extra data are read before the old entry is removed, then
                    // carried over to the new path.
                    if (SmbServerDialog.this.editing) {
                        String linkedId = ServerStore.getInstance().getLinkedId(SmbServerDialog.this.editingPath);
                        String serverExtra = ServerStore.getInstance().getServerExtra(SmbServerDialog.this.editingPath);
                        ServerStore.getInstance().removeServer(SmbServerDialog.this.editingPath);
                        ServerStore.getInstance().addServer(serverPath, displayName, serverExtra);
                        if (StringUtils.isNotEmpty(linkedId)) {
                            ServerStore.getInstance().setLinkedId(serverPath, linkedId);
                        }
                    } else {
                        ServerStore.getInstance().addServer(serverPath, displayName);
                    }
                    ProgressDialogs.dismissProgress();
                    StatisticsManager.getInstance().logEvent("ensmbli");
                    ((Activity) SmbServerDialog.this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (SmbServerDialog.this.listener != null) {
                                SmbServerDialog.this.listener.onServerAdded(serverPath);
                            }
                            SmbServerDialog.this.dialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Builds the server URL from the fields, or returns null when the location is empty or a
     * required username is missing.
     */
    private String buildPath() {
        String location = this.locationEdit.getText().toString().trim();
        // All leading slashes and backslashes are stripped, so "\\nas/share" becomes "nas/share".
        while (location.startsWith("/") || location.startsWith("\\")) {
            location = location.substring(1);
        }
        if (location.length() == 0) {
            return null;
        }
        String domain = this.domainEdit.getText().toString().trim();
        if (domain == null || domain.length() == 0) {
            domain = null;
        }
        String path = "smb://" + location;
        // A root path by PathUtils is returned without a trailing slash or credentials.
        if (PathUtils.isSmbRoot(path)) {
            return path;
        }
        if (path.charAt(path.length() - 1) != '/') {
            path = path + "/";
        }
        StringBuffer stringBuffer = new StringBuffer(path);
        if (!this.anonymousCheck.isChecked()) {
            String username = this.usernameEdit.getText().toString().trim();
            String password = this.passwordEdit.getText().toString();
            if (username == null || username.length() == 0) {
                ToastUtils.show(this.context, this.context.getResources().getString(R.string.username_empty), Toast.LENGTH_LONG);
                return null;
            }
            // credentials go right after the 6-character URL scheme
            if (domain == null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(PathUtils.encodeCredential(username));
                stringBuilder.append(":");
                stringBuilder.append(PathUtils.encodeCredential(password));
                stringBuilder.append("@");
                stringBuffer.insert(6, stringBuilder.toString());
            } else {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(PathUtils.encodeCredential(domain));
                stringBuilder2.append(";");
                stringBuilder2.append(PathUtils.encodeCredential(username));
                stringBuilder2.append(":");
                stringBuilder2.append(PathUtils.encodeCredential(password));
                stringBuilder2.append("@");
                // With a domain the prefix is "domain;user:pw@", inserted at the same place.
                stringBuffer.insert(6, stringBuilder2.toString());
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Tap target on the mac help text: opens the help dialog for the server screen and logs the
     * tap with its source.
     */
    private class MachineHelpSpan extends ClickableSpan implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            new MacHelpDialog(SmbServerDialog.this.context, "server").show();
            logHelpClick();
        }

        private void logHelpClick() {
            JSONObject jSONObject = new JSONObject();
            try {
                jSONObject.put("from", "server");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatisticsManager.getInstance().logEvent("SMB2_machelp_click", jSONObject);
        }
    }

    public interface OnServerAddedListener {
        void onServerAdded(String path);
    }
}
