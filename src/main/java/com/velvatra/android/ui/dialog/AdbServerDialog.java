package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.impl.adb.AdbUtil;

import app.ui.ProgressDialogs;

public class AdbServerDialog {
    private BaseDialog dialog;
    private Context mContext;
    private View mView;
    private EditText locationEdit = null;
    private EditText portEdit = null;
    private EditText displayEdit = null;
    /**
     * True only after fillFields received a location; submit then replaces originalLocation
     * instead of adding a new server.
     */
    private boolean editing = false;
    private String originalLocation;

    public AdbServerDialog(Context context) {
        this.mContext = context;
        initViews();
        createDialog();
    }

    /**
     * The editing constructor fills the fields before createDialog, so the dialog opens with the
     * stored host, port and name already in place.
     */
    public AdbServerDialog(Context context, String location, String displayName) {
        this.mContext = context;
        initViews();
        fillFields(location, displayName);
        createDialog();
    }

    private void initViews() {
        // Inflated with no parent because the view becomes the dialog's content view in
        // createDialog.
        this.mView = ThemedLayoutInflater.wrap(this.mContext).inflate(R.layout.new_adb_server, null);
        this.locationEdit = (EditText) this.mView.findViewById(R.id.location);
        this.portEdit = (EditText) this.mView.findViewById(R.id.port);
        this.displayEdit = (EditText) this.mView.findViewById(R.id.display);
        this.locationEdit.requestFocus();
    }

    private void createDialog() {
        this.dialog = new BaseDialog.DialogBuilder(this.mContext).setContentView(this.mView).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AdbServerDialog.this.submit();
            }
        }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setTitle(R.string.new_server_adb_server).create();
    }

    public void show() {
        this.dialog.show();
    }

    private void fillFields(String originalLocation2, String display) {
        this.originalLocation = originalLocation2;
        // The stored address is split on ':' into host and port. For example, 'host:5555' puts
        // 'host' in the location field and '5555' in the port field, while an address without a
        // colon leaves the port field empty.
        if (originalLocation2 != null && originalLocation2 != null) {
            this.editing = true;
            String[] split = PathUtils.getServerAddress(originalLocation2).split(":");
            this.locationEdit.setText(split[0]);
            if (split.length > 1) {
                this.portEdit.setText(split[1]);
            }
            if (display != null && display.length() > 0) {
                this.displayEdit.setText(display);
            }
            // a server with a stored tag keeps its location and name fixed
            if (StringUtils.isNotEmpty(AppSettings.getInstance().getServerTag(this.originalLocation))) {
                int color = this.mContext.getResources().getColor(R.color.grey_text_diskusage_item_size);
                this.displayEdit.setTextColor(color);
                this.displayEdit.setEnabled(false);
                this.locationEdit.setTextColor(color);
                this.locationEdit.setEnabled(false);
            }
        }
    }

    /**
     * An empty location is rejected on the UI thread with a toast and no progress dialog.
     * Otherwise the progress dialog is shown, and the reachability probe and settings writes run
     * on a new thread.
     */
    private void submit() {
        final String location = getNormalizedLocation();
        if (location == null) {
            Context context = this.mContext;
            ToastUtils.show(context, this.mContext.getResources().getString(R.string.network_location_null), Toast.LENGTH_LONG);
            return;
        }
        ProgressDialogs.showProgressById(this.mContext, R.string.add_server_title, R.string.add_server);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The UI-thread posts cast mContext to Activity, so this dialog must be created
                // with an Activity context. On failure the form stays open so the user can correct
                // it.
                if (!AdbServerDialog.this.isAdbServerAvailable(location)) {
                    ((Activity) AdbServerDialog.this.mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(AdbServerDialog.this.mContext, AdbServerDialog.this.mContext.getResources().getString(R.string.adb_server_not_exist, new Object[]{PathUtils.formatAddress(location)}), Toast.LENGTH_LONG);
                        }
                    });
                    ProgressDialogs.dismissProgress();
                    return;
                }
                String str2 = location;
                String displayName = AdbServerDialog.this.displayEdit.getText().toString().trim();
                // A blank display name falls back to a name derived from the normalized location.
                if (displayName.length() == 0) {
                    displayName = PathUtils.getDefaultName(str2);
                }
                if (!AdbServerDialog.this.editing) {
                    AppSettings.getInstance().addServer(str2, displayName);
                } else {
                    // replace the old entry, carrying over its settings
                    String serverTag = AppSettings.getInstance().getServerTag(AdbServerDialog.this.originalLocation);
                    String serverExtra = AppSettings.getInstance().getServerExtra(AdbServerDialog.this.originalLocation);
                    // Removal comes after both reads, so the old entry's tag and extra are fetched
                    // while it still exists. The entry is then re-added under the possibly changed
                    // location.
                    AppSettings.getInstance().removeServer(AdbServerDialog.this.originalLocation);
                    AppSettings.getInstance().addServer(str2, displayName, serverExtra);
                    if (StringUtils.isNotEmpty(serverTag)) {
                        AppSettings.getInstance().setServerTag(str2, serverTag);
                    }
                }
                ProgressDialogs.dismissProgress();
                ((Activity) AdbServerDialog.this.mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The form is closed only on the success path, after the settings have
                        // been written.
                        AdbServerDialog.this.dialog.dismiss();
                    }
                });
            }
        }).start();
    }

    private String getNormalizedLocation() {
        String trim = this.locationEdit.getText().toString().trim();
        while (trim.startsWith("/") || trim.startsWith("\\")) {
            trim = trim.substring(1);
        }
        if (trim.length() == 0) {
            return null;
        }
        String url = "adb://" + trim;
        String port = this.portEdit.getText().toString().trim();
        if (port.length() > 0 && trim.indexOf(':') < 0) {
            url = url + ":" + port;
        }
        if (url.charAt(url.length() - 1) != '/') {
            url = url + "/";
        }
        return new StringBuffer(url).toString();
    }

    /**
     * Returns false for a path PathUtils rejects, for a non-ADB path, and when the probe throws;
     * only a successful probe result can yield true.
     */
    private boolean isAdbServerAvailable(String path) {
        if (PathUtils.isInvalidPath(path)) {
            return false;
        }
        if (PathUtils.isAdbPath(path)) {
            try {
                return AdbUtil.isServerReachable(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
