/*
 * Stand-in for XXPermissions' result callback, written for this project from its callers (not the
 * library's code).
 */
package com.hjq.permissions;

import com.hjq.permissions.permission.base.IPermission;

import java.util.List;

public interface OnPermissionCallback {

    /** Called once per request; deniedList is empty when everything was granted. */
    void onResult(List<IPermission> grantedList, List<IPermission> deniedList);
}
