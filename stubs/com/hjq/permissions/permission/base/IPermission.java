/*
 * Stand-in for XXPermissions' permission type, written for this project from its callers (not the
 * library's code). One permission the app can check, request or open the settings page for.
 */
package com.hjq.permissions.permission.base;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public interface IPermission {

    /** The Android permission name, such as android.permission.CAMERA. */
    String getPermissionName();

    /** The first API level that has this permission. */
    int getFromAndroidVersion(Context context);

    /**
     * Whether it is granted. With useLegacy, a device older than getFromAndroidVersion answers by
     * the permissions that stood for it there.
     */
    boolean isGrantedPermission(Context context, boolean useLegacy);

    /** Permissions that must be granted before this one can be asked for. */
    List<IPermission> getForegroundPermissions(Context context);

    /** Screens where the user can grant it, most specific first; withFallback adds app details. */
    List<Intent> getPermissionSettingIntents(Context context, boolean withFallback);
}
