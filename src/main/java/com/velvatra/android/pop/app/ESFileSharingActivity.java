/*
 * Handles a share intent. Without PCS support, or when the user picks the first item, it forwards
 * the same intent to LocalFileSharingActivity. Otherwise it turns one shared file into a path and
 * hands it to PCS sharing, logging in first when needed. finishOnDismiss decides whether closing
 * the choice dialog also finishes the activity, and shareFile clears it so the PCS share dialog's
 * dismissal does the finishing instead. onActivityResult passes results to the login dialog kept
 * by PcsManager.
 */
package com.velvatra.android.pop.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.pop.utils.DialogUtils;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.pcs.PcsLoginDialog;
import com.velvatra.android.ui.pcs.PcsManager;
import com.velvatra.android.ui.view.ToastUtils;

import java.io.File;
import java.io.IOException;

public class ESFileSharingActivity extends BaseActivity {

    private Dialog shareDialog;

    /**
     * While true, dismissing shareDialog finishes the activity. shareFile sets it to false once
     * PCS sharing takes over.
     */
    private boolean finishOnDismiss = true;

    private StatisticsManager statistics = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When not ready the activity ends before shareDialog is built, and onDestroy repeats the
        // same check.
        if (!isReady()) {
            finish();
            return;
        }
        
        if (!DeviceUtils.isPcsSupported()) {
        	createDiskAnalysisShortcut();
            finish();
            return;
        }

        statistics = StatisticsManager.getInstance();

        statistics.reportEvent("act3", "es_file_sharing");

        String [] items = new String[2];
        items[0] = getString(R.string.send_by_lan);
        items[1] = getString(R.string.es_share_name);

        shareDialog = new BaseDialog.DialogBuilder(this)
                .setTitle(R.string.action_share)
                .setItems(items, -1, new DialogInterface.OnClickListener() {
                	@Override
                	public void onClick(DialogInterface dialog, int which) {
                		if (which == 0) {
                			dialog.dismiss();
                			createDiskAnalysisShortcut();
                		} else {
                			
                			// Multiple-item sends get a message and return without calling finish.
                			if (Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
                				DialogUtils.showMessage(ESFileSharingActivity.this, getString(R.string.pcs_share_multiple_refused));
                				return;
                			}
                			
				            // Any action other than ACTION_SEND or ACTION_SEND_MULTIPLE falls
				            // through and nothing happens.
				            if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
				            	Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
				            	
				            	if (uri == null) {
				            		ToastUtils.show(ESFileSharingActivity.this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
				            		finish();
				            		return;
				            	}
				            	
				            	// For a file: URI this path is used directly.
				            	String filePath = uri.getPath();
				            	// Content URIs are accepted only from the "media" or
				            	// "com.velvatra.fileu" authority. They are resolved to a file
				            	// path through the DATA column.
				            	if (uri.getScheme().startsWith ("content")) {
				            		String authority = uri.getHost();
				            		if (!(authority.equals("media") || "com.velvatra.fileu".equals(authority))) {
				            			ToastUtils.show(ESFileSharingActivity.this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
				                		finish();
				                		return;
				            		}
				            		
				            		String[] projection = new String[] {MediaStore.Images.Media.DATA};
				                    
				                    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
				                    // A null cursor or zero rows means no path can be found. A
				                    // non-null cursor is closed before the toast and finish.
				                    if (cursor == null || cursor.getCount() <= 0) {
				                    	if (cursor != null) {
				                    		cursor.close ();
				                    	}
				                    	ToastUtils.show(ESFileSharingActivity.this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
				                		finish();
				                		return;
				                    }
				                    // Only the first row is read. If the DATA column is missing,
				                    // getColumnIndexOrThrow throws IllegalArgumentException.
				                    cursor.moveToNext();
				                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				                    cursor.close();
				            	}
				            	// Files inside the app's own data directory are refused.
				            	if (isInAppDataDir(filePath)) {
				            		ToastUtils.show(ESFileSharingActivity.this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
				            		finish();
				            		return;
				            	}
				            	
				            	shareFile(ESFileSharingActivity.this, filePath);
	
				            }
                		}
                	}
                })
                .setSelectable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (finishOnDismiss) {
                            finish();
                        }
                    }
                }).show();
        // Set after the dialog is built. shareFile may clear it later, once an item is picked.
        finishOnDismiss = true;
	}

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Compares canonical paths, so symlinks and ".." are resolved first. With a data directory of
     * "/data/data/x", both "/data/data/x" and "/data/data/x/f" count as inside, but
     * "/data/data/xy" does not. An IOException counts as inside, so the share is refused, and a
     * null path returns false.
     */
    private boolean isInAppDataDir(String path) {
        if (path == null) {
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Reuses the incoming intent with its action, data and extras, changing only the target class,
     * then finishes.
     */
    private void createDiskAnalysisShortcut() {
    	Intent i = getIntent();
    	i.setClass(this, LocalFileSharingActivity.class);
    	startActivity(i);
    	finish();
    }
    
    /**
     * If already logged in, sharing starts at once and the activity finishes when the share dialog
     * is dismissed. Otherwise login is requested: success with a non-null token shares the file,
     * and any other result finishes.
     */
    public void shareFile(final Activity activity, final String path) {
        if (PcsManager.getInstance().isLoggedIn()) {
            ActionLogUtil.shareToPcs(activity, path, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            // Cleared so that dismissing the choice dialog does not end the activity while the PCS
            // share dialog is open.
            finishOnDismiss = false;
            return;
        }

        PcsLoginDialog.LoginCallback callback = new PcsLoginDialog.LoginCallback() {
            @Override
            public void onResult(boolean success, String username, String token) {
                if (success && token != null) {
                    ActionLogUtil.shareToPcs(activity, path, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    finishOnDismiss = false;
                } else {
                    finish();
                }
            }
        };
        ActionLogUtil.requestPcsLogin(activity, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        PcsLoginDialog loginHelper = PcsManager.getInstance().getLoginDialog();
        if (loginHelper != null) {
            loginHelper.onActivityResult(requestCode, data, resultCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the early exit in onCreate, where shareDialog was never built.
        if (!isReady()) return;
        if ((shareDialog != null) && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }
}
