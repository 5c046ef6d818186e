/*
 * Lists one package's permissions in a dialog and, in manage mode, lets a keyed row grant or
 * revoke that permission through PermServiceClient. In manage mode, show() first asks the service
 * whether management is available, with a progress dialog if the answer takes over 800 ms. It then
 * calls showDialog, which builds the list and triggers loadPermissions. loadPermissions fills the
 * shared permissions array either asynchronously, by merging the service's JSON with the package's
 * requested permissions, or synchronously from requested permissions alone, and posts an adapter
 * refresh to the handler.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.LocaleManager;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;

import app.ui.PermServiceClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionDialog {

    private BaseDialog dialog;
    private Context context;
    private String packageName;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * posted refreshes and the delayed progress check run on that thread.
     */
    private Handler handler;
    private PermissionAdapter adapter;
    /**
     * Null until a load succeeds, and the adapter then reports zero rows; each successful load
     * replaces the whole array.
     */
    private JSONArray permissions;
    /**
     * Starts from the persist argument; show() overwrites it with the service's answer, or with
     * false if that check throws.
     */
    private boolean manageMode;
    private boolean asyncLoad;
    ProgressDialog progressDialog = null;

    public PermissionDialog(Context context, String packageName, boolean persist,
            boolean asyncLoad) {
        super();
        this.context = context;
        this.packageName = packageName;
        this.handler = new Handler();
        this.manageMode = persist;
        this.asyncLoad = asyncLoad;
    }

    /**
     * loadPermissions runs before the adapter exists. Both load paths refresh through a handler
     * post, which runs after this method has assigned the adapter when it is called on the
     * handler's thread.
     */
    private void showDialog() {
        this.loadPermissions();
        ListView listView = new ListView(context);
        listView.setSelector(R.drawable.popupbox_listview_selector);
        listView.setDivider(context.getResources().getDrawable(R.drawable.toolbar_search_sp));
        listView.setFocusable(true);
        listView.setCacheColorHint(0);
        // The title reflects manageMode after show() has resolved it.
        int titleId = this.manageMode ? R.string.manage_permission : R.string.view_permission;
        this.dialog = new BaseDialog.DialogBuilder(context).setTitle(titleId).setContentView(listView).create();
        adapter = new PermissionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject obj = adapter.getPermission(position);
                // Rows without a key are ignored; only rows taken from the service's JSON can
                // carry one, since rows built from package info hold just a name and a disable
                // value.
                if (obj.has("key")) {
                    String perm;
                    try {
                        perm = obj.getString("key");
                        // The call follows the row's "disable" value: 0 calls revokePermission,
                        // any other value calls grantPermission.
                        boolean checked = obj.getInt("disable") == 0;
                        if (checked) {
                            PermServiceClient.revokePermission(packageName, perm);
                        } else {
                            PermServiceClient.grantPermission(packageName, perm);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    // Runs even when the grant or revoke call threw, so the list is re-read after
                    // every click on a keyed row.
                    loadPermissions();
                }
            }
        });
        dialog.show();
    }

    private void loadPermissions() {
        if (this.asyncLoad) {
            try {
                PermServiceClient.queryPermission(packageName, LocaleManager.currentLanguage,
                        new PermServiceClient.StringCallback() {
                            @Override
                            public void onStringResult(String result) {
                                JSONObject obj;
                                JSONArray permissions;
                                try {
                                    // In view mode the service's answer is not parsed, so every
                                    // row comes from package info.
                                    if (manageMode) {
                                        JSONObject jsonObject = new JSONObject(result);
                                        permissions = jsonObject.getJSONArray("perms");
                                    } else {
                                        permissions = new JSONArray();
                                    }
                                    PackageManager pm = context.getPackageManager();
                                    PackageInfo info =
                                            pm.getPackageInfo(packageName,
                                                    PackageManager.GET_PERMISSIONS);
                                    final JSONArray resultPermissions = new JSONArray();
                                    JSONArray notExistPermissions = new JSONArray();

                                    // Merge order: for each requested permission in turn, every
                                    // service entry with that permission name; then service
                                    // entries whose permission is "-"; then local rows for
                                    // requested permissions that have no entry. For example,
                                    // requested [A, B] and service [{-}, {B}] give [B entry, -
                                    // entry, local A]. Service entries whose names are neither
                                    // requested nor "-" are dropped, and an entry lacking
                                    // "permission" throws and aborts the whole merge.
                                    if (info.requestedPermissions != null) {
                                        for (String permission : info.requestedPermissions) {
                                            boolean exist = false;
                                            for (int i = 0; i < permissions.length(); i++) {
                                                obj = permissions.getJSONObject(i);
                                                if (permission.equals(obj.getString("permission"))) {
                                                    exist = true;
                                                    resultPermissions.put(obj);
                                                }
                                            }
                                            if (!exist) {
                                                JSONObject permObj = new JSONObject();
                                                // A permission name the package manager cannot
                                                // resolve is logged and gets no row at all.
                                                try {
                                                    permObj.put("name",
                                                            pm.getPermissionInfo(permission, 0)
                                                                    .loadLabel(pm));
                                                    // A disable value of 0 makes the row's checkbox show
                                                    // as checked.
                                                    permObj.put("disable", 0);
                                                    notExistPermissions.put(permObj);
                                                } catch (PackageManager.NameNotFoundException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    for (int i = 0; i < permissions.length(); i++) {
                                        JSONObject permObj = permissions.getJSONObject(i);
                                        if (permObj.getString("permission").equals("-")) {
                                            resultPermissions.put(permObj);
                                        }
                                    }
                                    for (int i = 0; i < notExistPermissions.length(); i++) {
                                        resultPermissions.put(notExistPermissions.get(i));
                                    }
                                    // The field is replaced only once the merge is complete. A
                                    // failure earlier leaves the previous array in place.
                                    // The callback's thread is not this handler's thread, so the
                                    // field update and adapter refresh are posted.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            PermissionDialog.this.permissions = resultPermissions;
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info =
                        pm.getPackageInfo(packageName,
                                PackageManager.GET_PERMISSIONS);
                JSONArray notExistPermissions = new JSONArray();
                JSONArray resultPermissions = new JSONArray();

                // Every requested permission that resolves becomes a row with its label and
                // disable 0; these rows have no key, so clicks on them are ignored.
                if (info.requestedPermissions != null) {
                    for (String permission : info.requestedPermissions) {
                        JSONObject permObj = new JSONObject();
                        try {
                            permObj.put("name",
                                    pm.getPermissionInfo(permission, 0)
                                            .loadLabel(pm));
                            permObj.put("disable", 0);
                            notExistPermissions.put(permObj);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                for (int i = 0; i < notExistPermissions.length(); i++) {
                    resultPermissions.put(notExistPermissions.get(i));
                }
                // Assigned directly on the calling thread; only the adapter refresh is posted.
                permissions = resultPermissions;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Outside manage mode the list is shown at once; in manage mode the service is asked first
     * whether permissions can be managed.
     */
    public void show() {
        if (this.manageMode) {
            try {
                // Shows a progress dialog only if the permission state takes a while to arrive
                this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is still null only if showDialog has not run yet, so when
                        // the service answers within 800 ms no progress dialog is created.
                        if (adapter == null) {
                            progressDialog = new ProgressDialog(context);
                            progressDialog.setCancelable(false);
                            progressDialog.setStyle(ProgressDialog.ProgressStyle.roll);
                            progressDialog.setMessage(context
                                    .getString(R.string.progress_loading));
                            progressDialog.setTitle(context
                                    .getString(R.string.manage_permission));
                            progressDialog.show();
                        }
                    }
                }, 800L);
                PermServiceClient.checkPermissionState(new PermServiceClient.BooleanCallback() {
                    @Override
                    public void onResult(boolean enable) {
                        // The progress dialog exists only if the 800 ms delay ran out before the
                        // answer arrived.
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        manageMode = enable;
                        showDialog();
                    }
                });
            } catch (Exception exception) {
                this.manageMode = false;
                this.showDialog();
            }
        } else {
            this.showDialog();
        }
    }

    /**
     * Reads the outer permissions field on every call, so reassigning that field and notifying is
     * enough to swap the contents.
     */
    class PermissionAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return this.getPermission(position);
        }

        @Override
        public int getCount() {
            if (permissions == null) {
                return 0;
            }
            return permissions.length();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * After logging, returns null for a position that is out of range or does not hold a JSON
         * object.
         */
        public JSONObject getPermission(int position) {
            JSONObject permission = null;
            try {
                permission = permissions.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return permission;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The icon is hidden only on fresh inflation; recycled views already have it hidden.
            if (convertView == null) {
                LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
                View view = inflater.inflate(R.layout.item_common_dialog_multi_choice, null);
                view.findViewById(R.id.icon).setVisibility(View.GONE);
                convertView = view;
            }
            TextView textView = (TextView) convertView.findViewById(R.id.common_dialog_item_text);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.common_dialog_item_checkbox);
            // This visibility stands only if reading the name or disable value throws; otherwise
            // the key check below replaces it.
            if (manageMode) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            JSONObject object = getPermission(position);
            try {
                textView.setText(object.getString("name"));
                checkBox.setChecked(object.getInt("disable") == 0);
                textView.setTextColor(object.has("key") ?
                        context.getResources().getColor(R.color.popupbox_content_text)
                        : context.getResources().getColor(R.color.popupbox_content_text_disable));
                // INVISIBLE, unlike GONE, keeps the checkbox's space in the row.
                checkBox.setVisibility(object.has("key") ? View.VISIBLE : View.INVISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
