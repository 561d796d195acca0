/*
 * Replacement for the XXPermissions callback: told which of the asked permissions are granted
 * and which are denied. onDenied's default does nothing.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
