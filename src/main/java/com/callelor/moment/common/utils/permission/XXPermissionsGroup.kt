/*
 * Builds arrays of XXPermissions permission objects and picks their contents by
 * Build.VERSION.SDK_INT. The arrays come in two kinds: request sets that are passed to permission
 * requests, and check sets that the Context extensions use to test what is already granted. The
 * storage and media-location builders take an isRequest flag to choose between the two. The vals
 * are computed once when the object is first used, so they reflect the API level at that moment.
 * An empty array means there is nothing to check, and the callers treat it as granted.
 */
package com.callelor.moment.common.utils.permission

import android.os.Build
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission

/**
 * 权限分组
 */
object XXPermissionsGroup {

    /**
     * 存储权限（申请用）
     */
    val STORAGE = getStorageGroup(true)

    /**
     * On API 34 and above, partial access is checked through the user-selected visual media
     * permission, and below that through the read-images permission.
     */
    @JvmStatic
    fun getCheckPartialReadStorage(): Array<IPermission> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            arrayOf(PermissionLists.getReadMediaVisualUserSelectedPermission())
        } else {
            arrayOf(PermissionLists.getReadMediaImagesPermission())
        }
    }

    @JvmStatic
    fun getCheckReadStorageGroup(): Array<IPermission> {
        return arrayOf(PermissionLists.getReadMediaImagesPermission())
    }

    @JvmStatic
    fun getCheckWriteStorageGroup(): Array<IPermission> {
        // Below API 29 the write permission is checked. From API 29 the array is empty, and
        // checkSelfWriteStorage then returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return arrayOf(PermissionLists.getWriteExternalStoragePermission())
        } else {
            return arrayOf()
        }
    }

    /**
     * isRequest 为 true 时返回申请用的权限组，否则返回检查用的权限组
     */
    @JvmStatic
    fun getStorageGroup(isRequest: Boolean = false): Array<IPermission> {
        // The request set always asks for read-images and media location. Below API 29 it also
        // asks for the write permission.
        return if (isRequest) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                arrayOf(
                    // 图片
                    PermissionLists.getReadMediaImagesPermission(),
                    PermissionLists.getAccessMediaLocationPermission()
                )
            } else {
                arrayOf(
                    // 图片
                    PermissionLists.getReadMediaImagesPermission(),
                    PermissionLists.getWriteExternalStoragePermission(),
                    PermissionLists.getAccessMediaLocationPermission()
                )
            }
        } else {
            // The check set never includes media location. On API 34 and above it requires images
            // and user-selected media, on API 29 to 33 images alone, and below 29 images and
            // write.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                arrayOf(
                    // 图片
                    PermissionLists.getReadMediaImagesPermission(),
                    // 用户部分选择的媒体
                    PermissionLists.getReadMediaVisualUserSelectedPermission()
                )
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                arrayOf(
                    // 图片
                    PermissionLists.getReadMediaImagesPermission()
                )
            } else {
                arrayOf(
                    // 图片
                    PermissionLists.getReadMediaImagesPermission(),
                    PermissionLists.getWriteExternalStoragePermission()
                )
            }
        }
    }

    /**
     * The request form is the read-images check group followed by media location, so it holds two
     * entries on every API level.
     */
    val ACCESS_MEDIA_LOCATION = getAccessMediaLocationGroup(true)

    fun getAccessMediaLocationGroup(isRequest: Boolean = false): Array<IPermission> {
        return if (isRequest) {
            getCheckReadStorageGroup() + PermissionLists.getAccessMediaLocationPermission()
        } else {
            // The check form holds media location only from API 29. Below that it is empty, which
            // checkSelfAccessMediaLocation reports as granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                arrayOf(
                    PermissionLists.getAccessMediaLocationPermission()
                )
            } else {
                arrayOf()
            }
        }
    }

    /**
     * CAMERA and MICROPHONE each hold a single permission, and PermissionHelper's permsGroup
     * indexes them by position.
     */
    val CAMERA = arrayOf(PermissionLists.getCameraPermission())

    val MICROPHONE = arrayOf(PermissionLists.getRecordAudioPermission())

    /**
     * 通知权限
     */
    val NOTIFICATION = arrayOf(PermissionLists.getPostNotificationsPermission())

}
