/*
 * Obtains a URI granting access to an SD-card folder and reports it through a GrantCallback. On
 * Android N and later it first tries a storage-volume access intent. If that can't be started, or
 * on older versions, it shows an explanatory dialog whose allow button opens the system
 * document-tree picker. Both paths share DocumentTreeRequest, which registers itself as a result
 * listener on the host activity or EditorFragment, starts the intent, and unregisters when its
 * request code returns, handing the URI to a UriCallback that maps it onto the GrantCallback.
 * Statistics events are logged for the path taken and for each button click.
 */
package com.velvatra.fs.impl.local;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.jecelyin.editor.v2.ui.EditorFragment;

import app.ui.ActivityResultDispatcher;
import app.ui.ObservableActivityHost;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SdCardPermissionRequest {

    private String displayName;

    private String folderPath;

    public static SdCardPermissionRequest create(Context context, String displayName , String folderPath){
        return new SdCardPermissionRequest(context,displayName,folderPath);
    }
    private final Context mContext;
    /**
     * Source tag for the statistics events; requestAccess sets it and uses "unknown" when it is
     * blank.
     */
    private String from;

    private SdCardPermissionRequest(Context context, String displayName , String folderPath) {
        mContext = context;
        // Null or empty values are stored as empty strings, so the dialog message can still format
        // them.
        this.displayName = TextUtils.isEmpty(displayName) ? "" : displayName;
        this.folderPath = TextUtils.isEmpty(folderPath) ? "" : folderPath;
    }

    public void requestAccess(String from , final GrantCallback callback) {
        // Only an ObservableActivityHost or an EditorFragment can start an activity for result
        // here. Any other context ends at once and tells the caller it may request on a subtree
        // only on N or later.
        if (!(mContext instanceof ObservableActivityHost)
                && !(mContext instanceof EditorFragment)) {
            callback.onCompleted(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
            return;
        }
        this.from = TextUtils.isEmpty(from) ? "unknown" : from;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Request for data access
            UriCallback uriCallback = createUriCallback(callback, true /* persist */);
            boolean requestSuccess = mContext instanceof ObservableActivityHost
                    ? new VolumeAccessRequest( (ObservableActivityHost) mContext, uriCallback, folderPath)
                    .requestVolumeAccess() : new VolumeAccessRequest((EditorFragment) mContext, uriCallback, folderPath).requestVolumeAccess();
            // When no StorageManager, no volume for the path or no intent is available, this falls
            // through to the dialog below.
            if (requestSuccess) {
                reportVersion(true, this.from);
                return;
            }
        }
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(mContext);
        builder.setTitle(R.string.permissions_title);
        // The dialog explains the steps with a picture, and its message fills in the display name
        // and folder path.
        View root = ThemedLayoutInflater.wrap(mContext).inflate(R.layout.dialog_message_pic, null);
        ((TextView) root.findViewById(R.id.message))
                .setText(mContext.getString(R.string.need_lollipop_sd_permission_msg, displayName, folderPath));
        ((ImageView) root.findViewById(R.id.image)).setImageResource(R.drawable.sd_operate_step);
        builder.setView(root);
        builder.setPositiveButton(mContext.getString(R.string.allow_grant), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If launching the picker throws, the caller still gets onCompleted(false). The
                // dialog is dismissed either way, and the click is logged afterwards.
                try {
                    // Request for data access
                    UriCallback uriCallback = createUriCallback(callback, false /* persist */);
                    if(mContext instanceof ObservableActivityHost){
                        new DocumentTreeRequest((ObservableActivityHost) mContext, uriCallback).launchPicker();
                    } else {
                        new DocumentTreeRequest((EditorFragment) mContext, uriCallback).launchPicker();
                    }
                } catch (Exception ex) {
                    callback.onCompleted(false);
                } finally {
                    dialog.dismiss();
                }
                reportClick("conf" , SdCardPermissionRequest.this.from);
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCompleted(false);
                dialog.dismiss();
                reportClick("canc", SdCardPermissionRequest.this.from);
            }
        });
        // The dialog can be closed only through its buttons, so a back press can't leave the
        // callback unanswered.
        builder.setCancelable(false);
        builder.show();
        // Logged whenever the dialog path is taken, whether on an older version or after the
        // volume request could not start.
        reportVersion(false, this.from);
    }

    /**
     * A picked URI goes to onUriGranted with the persist flag, and null (cancelled) goes to
     * onCompleted with the same flag; for example, a cancelled volume request calls
     * onCompleted(true).
     */
    private UriCallback createUriCallback(final GrantCallback callback,
                                          final boolean persist) {
        return new UriCallback() {
            @Override
            public void onUriPicked(Uri uri) {
                if (uri == null) {
                    callback.onCompleted(persist);
                } else {
                    callback.onUriGranted(uri, persist);
                }
            }
        };
    }

    /**
     * Bridges startActivityForResult back to a UriCallback. The constructor sets either activity
     * or fragment, and each later call branches on whether activity is null.
     */
    private static class DocumentTreeRequest implements BaseActivity.ActivityResultListener,
            ActivityResultDispatcher.ResultListener {
        /**
         * Request code that onActivityResult checks, so that results meant for other listeners are
         * ignored.
         */
        private static final int DOCUMENT_TREE_REQUEST = 4127;

        private ObservableActivityHost activity;
        private EditorFragment fragment;
        private final UriCallback callback;

        private DocumentTreeRequest(ObservableActivityHost activity,
                                    UriCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        private DocumentTreeRequest(EditorFragment fragment, UriCallback callback){
            this.fragment = fragment;
            this.callback = callback;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // For other request codes the listener does nothing and stays registered.
            if (requestCode != DOCUMENT_TREE_REQUEST) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                callback.onUriPicked(data.getData());
            } else {
                // The user cancelled the operation.
                callback.onUriPicked(null);
            }
            // The listener unregisters only after handling its own result, so each request
            // delivers its result once.
            if(activity != null){
                activity.removeListener(this);
            }else {
                fragment.removeResultListener(this);
            }
        }

        public void launchPicker() {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // Extra read by the system picker to show its advanced roots.
            intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
            startRequest(intent);
        }

        void startRequest(Intent intent) {
            if(activity != null){
                // The listener is added before the activity starts, so the result can't arrive
                // unobserved.
                activity.addListener(this);
                activity.startActivityForResult(intent, DOCUMENT_TREE_REQUEST);
            }else {
                fragment.addResultListener(this);
                fragment.startActivityForResult(intent, DOCUMENT_TREE_REQUEST);
            }
        }
    }

    @TargetApi(24)
    private static class VolumeAccessRequest extends DocumentTreeRequest {
        private String path;

        private VolumeAccessRequest(
                ObservableActivityHost activity,
                UriCallback callback,
                String path) {
            super(activity, callback);
            this.path = path;
        }

        private VolumeAccessRequest(
                EditorFragment fragment,
                UriCallback callback,
                String path) {
            super(fragment, callback);
            this.path = path;
        }

        boolean requestVolumeAccess() {
            // Gets the StorageManager from the application object rather than from the host.
            StorageManager sm = (StorageManager) FexApplication.getInstance().getSystemService(Context.STORAGE_SERVICE);
            if (sm != null) {
                StorageVolume volume = sm.getStorageVolume(new File(path));
                if (volume != null) {
                    // A null directory name asks for access to the whole volume.
                    Intent intent = volume.createAccessIntent(null);
                    if (intent != null) {
                        startRequest(intent);
                        // true means only that the intent was started; the grant arrives later
                        // through onActivityResult.
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void launchPicker() {
            // Do Nothing
        }
    }

    /**
     * Receives the result of the access request.
     */
    public interface GrantCallback {
        /**
         * Called with the granted URI. The flag is true when the URI came from the storage
         * volume access request.
         */
        void onUriGranted(Uri uri, boolean accessPersisted);

        /**
         * Called when no URI was granted.
         */
        void onCompleted(boolean canRequestOnSubTree);
    }

    /**
     * Step between the activity result and the GrantCallback; a null URI means nothing was picked.
     */
    public interface UriCallback {
        void onUriPicked(Uri uri);
    }

    /**
     * Logs a button click and its source under the shared event name; JSON errors are dropped.
     */
    public static void reportClick(String click , String from){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("click",click);
            jsonObject.put("from",from);
            StatisticsManager.getInstance().logEvent("sdcp", jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Logs which path was taken: "n" for the volume request and "l" for the dialog.
     */
    public static void reportVersion(boolean isNew , String from){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from",from);
            jsonObject.put("ver", isNew ? "n" : "l");
            StatisticsManager.getInstance().logEvent("sdcp", jsonObject);
        } catch (JSONException e) {
        }
    }

    /**
     * Logs a grant outcome; the reason key is added only when a non-empty reason is given.
     */
    public static void reportGrant(String grant , boolean isNew, String from , String reason){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gprst",grant);
            jsonObject.put("from",from);
            if(!TextUtils.isEmpty(reason)) {
                jsonObject.put("reas", reason);
            }
            jsonObject.put("ver", isNew ? "n" : "l");
            StatisticsManager.getInstance().logEvent("sdcp", jsonObject);
        } catch (JSONException e) {
        }
    }

}
