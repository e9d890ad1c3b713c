/*
 * Stand-in for XXPermissions' manifest info, written for this project (not the library's code):
 * the permissions the app's manifest declares, read from the PackageManager.
 */
package com.hjq.permissions.manifest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AndroidManifestInfo {

    private final Set<String> declaredPermissions;

    private AndroidManifestInfo(Set<String> declaredPermissions) {
        this.declaredPermissions = declaredPermissions;
    }

    public static AndroidManifestInfo of(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requested = info.requestedPermissions;
            return new AndroidManifestInfo(requested == null
                    ? Collections.<String>emptySet() : new HashSet<>(Arrays.asList(requested)));
        } catch (PackageManager.NameNotFoundException e) {
            return new AndroidManifestInfo(Collections.<String>emptySet());
        }
    }

    /** A permission the manifest does not declare is always refused by the system. */
    public boolean declares(String permission) {
        return declaredPermissions.contains(permission);
    }
}
