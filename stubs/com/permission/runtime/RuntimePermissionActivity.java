/*
 * Stand-in for the runtime-permission library's base activity (com.permission.runtime), which no
 * package registry serves. On create it asks Android for the storage permissions (unless they are
 * held or the subclass says not to ask) and reports Android's answer through the hooks below.
 */
package com.permission.runtime;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class RuntimePermissionActivity extends Activity {

    private static final int REQUEST_STORAGE = 0x50ff;

    /** True until the storage permissions have been asked for once on this install. */
    protected boolean isFirstRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("runtime_permission", MODE_PRIVATE);
        isFirstRequest = !prefs.getBoolean("requested", false);
        if (PermissionChecker.hasPermissions(this)) {
            onPermissionGranted();
        } else if (shouldRequestPermission()) {
            prefs.edit().putBoolean("requested", true).apply();
            requestPermissions(PermissionChecker.STORAGE_PERMISSIONS, REQUEST_STORAGE);
        } else {
            onPermissionDialogDismiss(true, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                neverAskAgain |= !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (PermissionRequest.onResult(requestCode, granted) || requestCode != REQUEST_STORAGE) {
            return;
        }
        onPermissionResult(granted, false);
        if (granted) {
            onPermissionGranted();
        } else {
            onPermissionDenied(neverAskAgain);
        }
    }

    /** Whether to ask Android when the permissions are missing; the default always asks. */
    public boolean shouldRequestPermission() {
        return true;
    }

    protected void onPermissionGranted() {
    }

    /** isLeft: the user chose not to be asked again. */
    public void onPermissionDenied(boolean isLeft) {
        onPermissionDialogDismiss(isLeft, false);
    }

    public void onPermissionResult(boolean isSuccess, boolean incompletePermission) {
    }

    /** The request ended without the permissions; the app cannot go on without them. */
    protected void onPermissionDialogDismiss(boolean isLeft, boolean ignoreKey) {
        finish();
    }
}
