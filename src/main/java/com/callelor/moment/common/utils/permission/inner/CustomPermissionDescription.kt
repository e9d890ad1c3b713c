/*
 * Shows an explanatory banner while a permission request for camera, microphone, storage or
 * notifications is in progress. The request is never held back for confirmation. When it starts,
 * the requested names are mapped to one group flag, and that flag decides whether a
 * PermissionDescriptionDialog is shown. The dialog is dismissed when the request ends, and the one
 * live dialog is kept in desDialog from start to end.
 */
package com.callelor.moment.common.utils.permission.inner

import android.app.Activity
import app.dialog2.DialogUtils
import com.hjq.permissions.OnPermissionDescription
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission
import kqus.BoolItem

/**
 * @description CustomPermissionDescription
 *
 * 自定义权限说明弹窗 - 针对相机、麦克风、存储、通知等权限优化文案
 */
class CustomPermissionDescription : OnPermissionDescription {

    /**
     * Holds the single dialog on screen between onRequestPermissionStart and
     * onRequestPermissionEnd; it is null once a request ends.
     */
    private var desDialog: PermissionDescriptionDialog? = null

    /**
     * Continues the request at once, so no confirmation step comes before the system prompt.
     */
    override fun askWhetherRequestPermission(
        activity: Activity,
        requestList: List<IPermission>,
        continueRequestRunnable: Runnable,
        breakRequestRunnable: Runnable
    ) {
        // 直接执行请求权限的逻辑
        continueRequestRunnable.run()
    }

    override fun onRequestPermissionStart(
        activity: Activity,
        requestPermissions: List<IPermission>
    ) {


        // Null when no requested name belongs to one of the four groups, in which case no dialog
        // is shown.
        val stringBooleanItem: BoolItem? = getPermissionCache(requestPermissions)
        if (stringBooleanItem != null) {
            // While the group flag is false, it is set to true and the dialog is shown. After
            // that, the dialog is shown only when XXPermissions does not report the requested
            // permissions as do-not-ask-again.
            if (!stringBooleanItem.getValue()) {
                stringBooleanItem.setValue(true)
                // Any earlier dialog is dismissed before the field is replaced; otherwise it would
                // stay on screen with no reference left for onRequestPermissionEnd to dismiss.
                DialogUtils.dismissSafely(desDialog)
                desDialog = PermissionDescriptionDialog(activity, requestPermissions)
                DialogUtils.showSafely(desDialog!!)
            } else {

                if (!XXPermissions.isDoNotAskAgainPermissions(activity, requestPermissions)) {
                    DialogUtils.dismissSafely(desDialog)
                    desDialog = PermissionDescriptionDialog(activity, requestPermissions)
                    DialogUtils.showSafely(desDialog!!)
                }
            }
        }

    }

    override fun onRequestPermissionEnd(
        activity: Activity,
        requestPermissions: List<IPermission>
    ) {
        // 权限请求完成，取消弹窗
        DialogUtils.dismissSafely(desDialog)
        // Cleared so the finished dialog is not held between requests.
        desDialog = null
    }

    /**
     * Checks camera, then microphone, then storage, then notifications, and returns the first
     * match. A request for both CAMERA and RECORD_AUDIO therefore maps to PERMISSION_CAMERA_GROUP.
     * Each BoolItem is built from its group key and false.
     */
    private fun getPermissionCache(permissions: List<IPermission>): BoolItem? {
        val permissionString: MutableList<String?> = ArrayList<String?>()
        for (permission in permissions) {
            permissionString.add(permission.permissionName)
        }


        if (permissionString.contains("android.permission.CAMERA")) {
            return BoolItem(PERMISSION_CAMERA_GROUP, false)
        } else if (permissionString.contains("android.permission.RECORD_AUDIO")) {
            return BoolItem(PERMISSION_RECORD_AUDIO_GROUP, false)
        } else if (permissionString.contains("android.permission.READ_MEDIA_IMAGES") ||
            permissionString.contains("android.permission.READ_EXTERNAL_STORAGE")
        ) {
            return BoolItem(PERMISSION_STORAGE_GROUP, false)
        } else if (permissionString.contains("android.permission.POST_NOTIFICATIONS")) {
            return BoolItem(PERMISSION_NOTIFICATIONS_GROUP, false)
        }

        return null
    }

    /**
     * Keys of the four group flags built in getPermissionCache.
     */
    companion object {
        const val PERMISSION_CAMERA_GROUP = "PERMISSION_CAMERA_GROUP"
        const val PERMISSION_RECORD_AUDIO_GROUP = "PERMISSION_RECORD_AUDIO_GROUP"
        const val PERMISSION_STORAGE_GROUP = "PERMISSION_STORAGE_GROUP"
        const val PERMISSION_NOTIFICATIONS_GROUP="PERMISSION_NOTIFICATIONS_GROUP"
    }

}
