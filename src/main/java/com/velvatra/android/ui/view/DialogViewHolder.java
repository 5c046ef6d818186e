package com.velvatra.android.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.view.BaseView;

/**
 * The form of an FTP, FTPS, SFTP or WebDAV server: address, port, login or anonymous, and a
 * name. Confirming keeps the server in the settings and reports true to the result listener.
 */
public class DialogViewHolder {

    /**
     * Nothing in this class attaches this listener to a view; it is exposed for a confirm button
     * to use.
     */
    public View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submit();
        }
    };

    private final Activity activity;
    private final String scheme;
    /**
     * Null for a new server; otherwise the path being edited, which submit removes so that the
     * edit replaces it.
     */
    private final String originalPath;
    private final View rootView;
    private final EditText locationEdit;
    private final EditText portEdit;
    private final CheckBox anonymousCheck;
    private final EditText usernameEdit;
    private final EditText passwordEdit;
    private final EditText displayEdit;
    private BaseView.ResultListener resultListener;

    public DialogViewHolder(Activity activity, String scheme) {
        this(activity, scheme, null, null);
    }

    /** Edits a kept server: its address (with credentials) and its name. */
    public DialogViewHolder(Activity activity, String path, String name) {
        // The scheme is taken from the kept path, so an edited server keeps its protocol.
        this(activity, PathUtils.getScheme(path), path, name);
    }

    private DialogViewHolder(Activity activity, String scheme, String path, String name) {
        this.activity = activity;
        this.scheme = scheme;
        this.originalPath = path;
        // Inflated without a parent; getRootView hands the form to whoever places it.
        rootView = ThemedLayoutInflater.wrap(activity).inflate(R.layout.ftp_server_dialog, null);
        locationEdit = (EditText) rootView.findViewById(R.id.location);
        portEdit = (EditText) rootView.findViewById(R.id.port);
        anonymousCheck = (CheckBox) rootView.findViewById(R.id.use_anonymous);
        usernameEdit = (EditText) rootView.findViewById(R.id.username);
        passwordEdit = (EditText) rootView.findViewById(R.id.password);
        displayEdit = (EditText) rootView.findViewById(R.id.display);
        // Anonymous login greys out the credential fields, but their text stays; submit ignores it
        // while the box is checked.
        anonymousCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                usernameEdit.setEnabled(!isChecked);
                passwordEdit.setEnabled(!isChecked);
            }
        });
        if (path != null) {
            String host = PathUtils.getHost(path);
            // The last colon splits host from port: "nas:2121" gives location nas and port 2121.
            // With no colon, or a colon only at index 0, the whole host goes into the location
            // field and the port stays empty.
            int colon = host.lastIndexOf(':');
            locationEdit.setText(colon > 0 ? host.substring(0, colon) : host);
            if (colon > 0)
                portEdit.setText(host.substring(colon + 1));
            String user = PathUtils.getUsername(path);
            // A path without a user name is taken as anonymous.
            anonymousCheck.setChecked(user == null);
            if (user != null) {
                usernameEdit.setText(user);
                String password = PathUtils.getPassword(path);
                passwordEdit.setText(password == null ? "" : password);
            }
            if (name != null)
                displayEdit.setText(name);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setResultListener(BaseView.ResultListener listener) {
        this.resultListener = listener;
    }

    private void submit() {
        String host = locationEdit.getText().toString().trim();
        // An empty address stops the submit: a toast tells the user, the listener gets false and
        // nothing is kept.
        if (host.length() == 0) {
            ToastUtils.show(activity, activity.getString(R.string.network_location_null), Toast.LENGTH_LONG);
            report(false);
            return;
        }
        String user = usernameEdit.getText().toString().trim();
        StringBuilder url = new StringBuilder(scheme).append("://");
        // Credentials go into the path only when anonymous is off and the trimmed user name is
        // non-empty. The password is not trimmed, and both pass through PathUtils.encodeCredential
        // before they are joined.
        if (!anonymousCheck.isChecked() && user.length() > 0) {
            url.append(PathUtils.encodeCredential(user)).append(':')
                    .append(PathUtils.encodeCredential(passwordEdit.getText().toString())).append('@');
        }
        url.append(host);
        String port = portEdit.getText().toString().trim();
        if (port.length() > 0)
            url.append(':').append(port);
        url.append('/');
        String path = url.toString();
        String name = displayEdit.getText().toString().trim();
        AppSettings settings = AppSettings.getInstance();
        // Removing the old path first means an edit that changes the address leaves one entry, not
        // two.
        if (originalPath != null)
            settings.removeServer(originalPath);
        // An empty name falls back to PathUtils.getDefaultName of the new path.
        settings.addServer(path, name.length() > 0 ? name : PathUtils.getDefaultName(path));
        report(true);
    }

    private void report(boolean done) {
        if (resultListener != null)
            resultListener.onResult(done);
    }
}
