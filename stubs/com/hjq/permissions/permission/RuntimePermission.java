/*
 * Stand-in for XXPermissions' permission classes, written for this project (not the library's
 * code): a runtime permission checked and requested through the Android API, with the permission
 * that stood for it on older devices.
 */
package com.hjq.permissions.permission;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.hjq.permissions.permission.base.IPermission;
import com.hjq.permissions.tools.PermissionVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RuntimePermission implements IPermission {

    private final String name;
    private final int fromVersion;
    /** Stands for this permission below fromVersion; null when nothing did. */
    private final RuntimePermission legacy;

    RuntimePermission(String name, int fromVersion, RuntimePermission legacy) {
        this.name = name;
        this.fromVersion = fromVersion;
        this.legacy = legacy;
    }

    @Override
    public String getPermissionName() {
        return name;
    }

    @Override
    public int getFromAndroidVersion(Context context) {
        return fromVersion;
    }

    @Override
    public boolean isGrantedPermission(Context context, boolean useLegacy) {
        if (PermissionVersion.getSdkVersion() >= fromVersion) {
            return context.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED;
        }
        if (!useLegacy) {
            return false;
        }
        if (legacy != null) {
            return legacy.isGrantedPermission(context, true);
        }
        if (Manifest.POST_NOTIFICATIONS.equals(name)) {
            // Before it was a runtime permission, notifications were switched in settings.
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            return manager != null && manager.areNotificationsEnabled();
        }
        // Nothing had to be granted on this device.
        return true;
    }

    @Override
    public List<IPermission> getForegroundPermissions(Context context) {
        return Collections.emptyList();
    }

    @Override
    public List<Intent> getPermissionSettingIntents(Context context, boolean withFallback) {
        List<Intent> intents = new ArrayList<>();
        if (Manifest.POST_NOTIFICATIONS.equals(name)) {
            intents.add(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
        }
        if (withFallback || intents.isEmpty()) {
            intents.add(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null)));
        }
        return intents;
    }

    /**
     * The names to ask the system for on this device: this one, the legacy one, or none when only
     * the settings screen can grant it.
     */
    public List<String> getRequestNames() {
        if (PermissionVersion.getSdkVersion() >= fromVersion) {
            return Collections.singletonList(name);
        }
        return legacy != null ? legacy.getRequestNames() : Collections.<String>emptyList();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RuntimePermission && ((RuntimePermission) other).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    /** Permission names not in every SDK's android.Manifest. */
    static final class Manifest {
        static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
        static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
        static final String READ_MEDIA_VISUAL_USER_SELECTED =
                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED";

        private Manifest() {
        }
    }
}
