/*
 * Stand-in for XXPermissions' description hooks, written for this project from its callers (not the
 * library's code): lets the app explain a request before and while the system dialog shows.
 */
package com.hjq.permissions;

import android.app.Activity;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface OnPermissionDescription {

    /** Runs one of the two runnables: go on with the request or drop it. */
    void askWhetherRequestPermission(Activity activity, List<IPermission> requestList,
            Runnable continueRequestRunnable, Runnable breakRequestRunnable);

    void onRequestPermissionStart(Activity activity, List<IPermission> requestPermissions);

    void onRequestPermissionEnd(Activity activity, List<IPermission> requestPermissions);
}
