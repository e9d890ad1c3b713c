/*
 * Stand-in for XXPermissions' permission list, written for this project from its callers (not the
 * library's code): the permissions the app asks for, one shared instance each.
 */
package com.hjq.permissions.permission;

import android.Manifest;
import android.os.Build;

import com.hjq.permissions.permission.base.IPermission;

public final class PermissionLists {

    private static final RuntimePermission READ_EXTERNAL_STORAGE =
            new RuntimePermission(Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.M, null);
    private static final RuntimePermission WRITE_EXTERNAL_STORAGE =
            new RuntimePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Build.VERSION_CODES.M, null);
    private static final RuntimePermission READ_MEDIA_IMAGES = new RuntimePermission(
            RuntimePermission.Manifest.READ_MEDIA_IMAGES, Build.VERSION_CODES.TIRAMISU, READ_EXTERNAL_STORAGE);
    private static final RuntimePermission READ_MEDIA_VISUAL_USER_SELECTED = new RuntimePermission(
            RuntimePermission.Manifest.READ_MEDIA_VISUAL_USER_SELECTED, Build.VERSION_CODES.UPSIDE_DOWN_CAKE,
            READ_MEDIA_IMAGES);
    private static final RuntimePermission ACCESS_MEDIA_LOCATION =
            new RuntimePermission(Manifest.permission.ACCESS_MEDIA_LOCATION, Build.VERSION_CODES.Q, null);
    private static final RuntimePermission CAMERA =
            new RuntimePermission(Manifest.permission.CAMERA, Build.VERSION_CODES.M, null);
    private static final RuntimePermission RECORD_AUDIO =
            new RuntimePermission(Manifest.permission.RECORD_AUDIO, Build.VERSION_CODES.M, null);
    private static final RuntimePermission POST_NOTIFICATIONS = new RuntimePermission(
            RuntimePermission.Manifest.POST_NOTIFICATIONS, Build.VERSION_CODES.TIRAMISU, null);

    private PermissionLists() {
    }

    public static IPermission getReadMediaImagesPermission() {
        return READ_MEDIA_IMAGES;
    }

    public static IPermission getReadMediaVisualUserSelectedPermission() {
        return READ_MEDIA_VISUAL_USER_SELECTED;
    }

    public static IPermission getWriteExternalStoragePermission() {
        return WRITE_EXTERNAL_STORAGE;
    }

    public static IPermission getAccessMediaLocationPermission() {
        return ACCESS_MEDIA_LOCATION;
    }

    public static IPermission getCameraPermission() {
        return CAMERA;
    }

    public static IPermission getRecordAudioPermission() {
        return RECORD_AUDIO;
    }

    public static IPermission getPostNotificationsPermission() {
        return POST_NOTIFICATIONS;
    }
}
