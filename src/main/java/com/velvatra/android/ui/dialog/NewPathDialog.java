/*
 * Collects a path and a server type from the user in a dialog and hands a normalised path to a
 * registered listener. The inner view owns the text field and a type button, and the type picker
 * pushes the chosen type back into that view. On OK the raw text is checked and rewritten per
 * type: web types get a scheme, local paths are checked, and samba paths are completed from saved
 * servers. The listener is called only when the input passes the checks for its type.
 */
package com.velvatra.android.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;

import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.pop.ServerStore;
import com.velvatra.android.view.BaseView;
import com.velvatra.fs.FileEntry2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps a built dialog; setListener must be called before the user can press OK, because the OK
 * handler calls the listener with no null check.
 */
public class NewPathDialog {
    private BaseDialog dialog;
    private Context context;
    OnPathAddedListener listener;

    /**
     * View holding the path field and the type button; its type field is the only source of the
     * type that the OK handler reads.
     */
    class NewPathView extends BaseView {
        Button typeButton;
        ServerTypeSelector typeSelector;
        /**
         * Starts at 1, which the type selector labels as http, so an untouched dialog treats the
         * input as a web address.
         */
        private int type = 1;
        private View.OnClickListener typeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewPathView.this.typeSelector.showTypeDialog();
            }
        };

        public NewPathView(Activity activity) {
            super(activity);
            initTypeSelector(activity);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.new_window;
        }

        public void initTypeSelector(Activity activity) {
            // The callback writes the picked type and its label back into this view, keeping the
            // button text and getType in step.
            this.typeSelector = new ServerTypeSelector(activity, this.type, new ServerTypeSelector.OnTypeSelectedListener() {
                @Override
                public void onTypeSelected(int i, String label) {
                    NewPathView.this.type = i;
                    NewPathView.this.typeButton.setText(label);
                }
            });
            this.typeButton = (Button) findView(R.id.settype);
            // Shows the label for the starting type before any choice is made.
            this.typeButton.setText(this.typeSelector.labelForType(this.type));
            this.typeButton.setOnClickListener(this.typeClickListener);
        }

        /**
         * Returns the field text as typed, possibly empty; all checks happen in the OK handler.
         */
        protected String getPath() {
            return ((EditText) findView(R.id.edit_path)).getText().toString();
        }

        protected int getType() {
            return this.type;
        }
    }

    public interface OnPathAddedListener {
        void onPathAdded(int type, String path);
    }

    /**
     * The context is cast to Activity for the view, so passing a non-Activity context throws
     * ClassCastException here.
     */
    public NewPathDialog(Context context) {
        this.context = context;
        buildDialog(new NewPathView((Activity) context));
    }

    private void buildDialog(final NewPathView newPathView) {
        this.dialog = new BaseDialog.DialogBuilder(this.context).setView(newPathView.getRootView()).setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String path = newPathView.getPath();
                // Empty input shows the invalid-path toast and returns without calling the
                // listener or dismiss.
                if (path == null || "".equals(path)) {
                    ToastUtils.show(NewPathDialog.this.context, NewPathDialog.this.context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                    return;
                }
                // Backslashes become forward slashes before any type check, so "a\b" is tested as
                // "a/b".
                String target = path.replace("\\", "/");
                // For http (1) and https (3), text that is already an http URL by PathUtils is
                // kept as typed; anything else must look like a host name first.
                if (1 == newPathView.getType() || 3 == newPathView.getType()) {
                    if (!PathUtils.isHttpUrl(target)) {
                        int indexOf = target.indexOf(".");
                        if (indexOf <= 0 || indexOf >= target.length() - 1) {
                            ToastUtils.show(NewPathDialog.this.context, NewPathDialog.this.context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                            return;
                        }
                        if (1 == newPathView.getType()) {
                            target = "http://" + target;
                        } else {
                            target = "https://" + target;
                        }
                    }
                } else if (2 == newPathView.getType()) {
                    // The file type (2) accepts only a local path by PathUtils that is also not
                    // restricted for this context; either failure gives the same toast.
                    if (!PathUtils.isLocalPath(target)) {
                        ToastUtils.show(NewPathDialog.this.context, NewPathDialog.this.context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                        return;
                    } else if (PathUtils.isRestrictedFile(NewPathDialog.this.context, new File(target))) {
                        ToastUtils.show(NewPathDialog.this.context, NewPathDialog.this.context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                        return;
                    }
                } else if (4 == newPathView.getType()) {
                    // A leading "//" is removed, so "//nas/share" continues as "nas/share".
                    if (target.startsWith("//")) {
                        target = target.substring(2);
                    }
                    if (!PathUtils.isSmbPath(target)) {
                        target = "" + target;
                    }
                    // A trailing slash is forced before credential lookup, so the share path
                    // always ends in "/".
                    if (!target.endsWith("/")) {
                        target = target + "/";
                    }
                    // Fills in a username and password from saved servers when the typed path
                    // lacks them.
                    target = NewPathDialog.this.resolveFullPath(target);
                }
                // Reached only after the checks for the chosen type pass; the listener gets the
                // same type code the user picked and the rewritten path.
                NewPathDialog.this.listener.onPathAdded(newPathView.getType(), target);
                dialogInterface.dismiss();
            }
        }).setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create();
        this.dialog.setTitle(R.string.action_new);
    }

    public void show() {
        this.dialog.show();
    }

    /**
     * Returns this so creation, listener and show can be chained.
     */
    public NewPathDialog setListener(OnPathAddedListener onPathAddedListener) {
        this.listener = onPathAddedListener;
        return this;
    }

    /**
     * Tries three sources in order: the path as given, a saved password for its username and host,
     * then the first saved host matching this host ignoring case. The rebuilt text is credentials,
     * "@", host, then the rest of the path after the host.
     */
    private String resolveFullPath(String path) {
        String result = path;
        try {
            String password = PathUtils.getPassword(path);
            String host = PathUtils.getHost(path);
            String username = PathUtils.getUsername(path);
            // A path that already has a password and a non-empty username is returned unchanged.
            if (password != null && path.length() > 0 && username != null && username.length() > 0) {
                return result;
            }
            String rest = PathUtils.getPathAfterHost(path, 1);
            if (username != null && username.length() > 0) {
                // With a username but no password, the password stored for that username and host
                // is used if one is non-empty.
                String savedPassword = ServerStore.getInstance().findPassword(username, host, 1, null);
                if (savedPassword != null && savedPassword.length() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("");
                    stringBuilder.append(username);
                    stringBuilder.append(":");
                    stringBuilder.append(savedPassword);
                    stringBuilder.append("@");
                    stringBuilder.append(host);
                    result = stringBuilder.toString();
                    return result + rest;
                }
            }
            // Otherwise the saved host list is scanned and the first entry whose host matches
            // wins, taking both its username and password.
            List hosts = new ArrayList();
            ServerStore.getInstance().loadHosts(hosts);
            if (hosts.size() > 0) {
                Iterator it = hosts.iterator();
                while (it.hasNext()) {
                    FileEntry2 fileEntry2 = (FileEntry2) it.next();
                    String entryPassword = PathUtils.getPassword(fileEntry2.getPath());
                    String entryHost = PathUtils.getHost(fileEntry2.getPath());
                    String entryUsername = PathUtils.getUsername(fileEntry2.getPath());
                    // Match is case-insensitive, so "NAS" and "nas" are the same host.
                    if (entryHost.equalsIgnoreCase(host)) {
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append("");
                        stringBuilder2.append(entryUsername);
                        stringBuilder2.append(":");
                        stringBuilder2.append(entryPassword);
                        stringBuilder2.append("@");
                        stringBuilder2.append(host);
                        result = stringBuilder2.toString();
                        return result + rest;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Any exception during lookup is swallowed and the input path is returned as given.
        return result;
    }
}
