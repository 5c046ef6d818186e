/*
 * Stand-in for the runtime-permission library's callback (com.permission.runtime), which no
 * package registry serves. Callers implement either pair of names; each default hands on to the
 * other pair, so both kinds of callers hear the answer.
 */
package com.permission.runtime;

public interface PermissionCallback {

    default void onGranted() {
        onPermissionSuccess();
    }

    default void onDenied() {
        onPermissionFailure();
    }

    default void onPermissionSuccess() {
    }

    default void onPermissionFailure() {
    }
}
