/*
 * Stand-in for XXPermissions' version helper, written for this project (not the library's code).
 */
package com.hjq.permissions.tools;

import android.os.Build;

public final class PermissionVersion {

    private PermissionVersion() {
    }

    /** The device's API level. */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
