/*
 * Stand-in for the runtime-permission library's request builder (com.permission.runtime), which
 * no package registry serves. It asks Android for the permissions: runtime ones through the
 * activity's permission dialog (the answer comes back through RuntimePermissionActivity), the
 * overlay and write-settings ones through their settings screens. Permissions already held are
 * reported at once.
 */
package com.permission.runtime;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private static int nextRequestCode = 0x5100;

    /** Hands Android's answer to the callback of the request with this code; false if none. */
    static boolean onResult(int requestCode, boolean granted) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return false;
        }
        pending.remove(requestCode);
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private final List<String> permissions = new ArrayList<>();

        private Builder(Context context) {
            this.context = context;
        }

        public static Builder with(Context context) {
            return new Builder(context);
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public Builder permission(String permission) {
            permissions.add(permission);
            return this;
        }

        /** The tip is the library's rationale text; Android shows its own dialog here. */
        public Builder permissionWithTip(String permission, int tipResId) {
            return permission(permission);
        }

        public void callback(PermissionCallback callback) {
            request(callback);
        }

        public void request(PermissionCallback callback) {
            String[] wanted = permissions.toArray(new String[0]);
            if (PermissionChecker.hasPermissions(context, wanted)) {
                callback.onGranted();
                return;
            }
            int requestCode = nextRequestCode++;
            pending.put(requestCode, callback);
            for (String permission : wanted) {
                if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                    openSettings(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    return;
                }
                if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                    openSettings(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    return;
                }
            }
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(wanted, requestCode);
            } else {
                onResult(requestCode, false);
            }
        }

        private void openSettings(String action) {
            Intent intent = new Intent(action, Uri.parse("package:" + context.getPackageName()));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
