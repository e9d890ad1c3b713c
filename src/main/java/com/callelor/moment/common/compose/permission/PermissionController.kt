/*
 * Implements the permission contract against one mutable Activity by turning each PermissionType
 * into an activity check or an XXPermissions group. Checks call per-type activity extension
 * functions. Each request builds a new PermissionHelper, and its boolean result becomes the
 * VoidCallback outcome. The settings redirect flattens the mapped groups into one list. Call
 * updateTopActivity when the foreground Activity changes, otherwise later checks and requests
 * still use the old one.
 */
package com.callelor.moment.common.compose.permission

import android.app.Activity
import app.result.VoidCallback
import app.util2.StringResources
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission
import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.utils.permission.PermissionHelper
import com.callelor.moment.common.utils.permission.XXPermissionsGroup
import com.callelor.moment.common.utils.permission.checkPartialReadStorage
import com.callelor.moment.common.utils.permission.checkSelfAccessMediaLocation
import com.callelor.moment.common.utils.permission.checkSelfCamera
import com.callelor.moment.common.utils.permission.checkSelfMicrophone
import com.callelor.moment.common.utils.permission.checkSelfNotification
import com.callelor.moment.common.utils.permission.checkSelfReadStorage
import com.callelor.moment.common.utils.permission.checkSelfStorage
import com.callelor.moment.common.utils.permission.checkSelfWriteStorage

class PermissionController(var activity: Activity) : IPermissionController {

    /**
     * The when is exhaustive over the enum, so adding a PermissionType fails compilation until a
     * check is added here.
     */
    private fun checkSinglePermission(permissionType: PermissionType): Boolean {
        return when (permissionType) {
            PermissionType.CAMERA -> activity.checkSelfCamera()
            PermissionType.MICROPHONE -> activity.checkSelfMicrophone()
            PermissionType.STORAGE -> activity.checkSelfStorage()
            PermissionType.READ_STORAGE -> activity.checkSelfReadStorage()
            PermissionType.WRITE_STORAGE -> activity.checkSelfWriteStorage()
            PermissionType.PARTIAL_READ_STORAGE -> activity.checkPartialReadStorage()
            PermissionType.NOTIFICATION -> activity.checkSelfNotification()
            PermissionType.ACCESS_MEDIA_LOCATION -> activity.checkSelfAccessMediaLocation()
        }
    }

    /**
     * Returns one group per input, in input order; for example CAMERA, STORAGE gives two arrays,
     * the camera group and then the storage group.
     */
    private fun convertToAndroidRequestPermission(vararg permissions: PermissionType): Array<Array<IPermission>> {
        return permissions.map {
            when (it) {
                PermissionType.CAMERA -> XXPermissionsGroup.CAMERA
                PermissionType.MICROPHONE -> XXPermissionsGroup.MICROPHONE
                // All four storage-related types map to the same group, so requesting READ_STORAGE
                // alone asks for the whole storage group.
                PermissionType.STORAGE -> XXPermissionsGroup.getStorageGroup(true)
                PermissionType.READ_STORAGE -> XXPermissionsGroup.getStorageGroup(true)
                PermissionType.WRITE_STORAGE -> XXPermissionsGroup.getStorageGroup(true)
                PermissionType.NOTIFICATION -> XXPermissionsGroup.NOTIFICATION
                PermissionType.ACCESS_MEDIA_LOCATION -> XXPermissionsGroup.ACCESS_MEDIA_LOCATION
                PermissionType.PARTIAL_READ_STORAGE ->  XXPermissionsGroup.getStorageGroup(true)
            }
        }.toTypedArray()
    }

    override fun gotoSetting(vararg permissions: PermissionType) {
        val permissions1 = convertToAndroidRequestPermission(*permissions)
        // Groups are concatenated without removing duplicates, so STORAGE together with
        // READ_STORAGE adds the storage group's permissions twice.
        val mutableListOf = mutableListOf<IPermission>()
        permissions1.forEach {
            mutableListOf.addAll(it.toList())
        }
        XXPermissions.startPermissionActivity(activity, mutableListOf)
    }

    /**
     * Stops at the first missing permission; with no arguments the loop never runs and the result
     * is true.
     */
    override fun hasPermissions(vararg permissions: PermissionType): Boolean {
        for (permissionType in permissions) {
            if (!checkSinglePermission(permissionType)) {
                return false
            }
        }
        return true
    }

    override fun requestPermissions(permissions: Array<PermissionType>, callback: VoidCallback) {
        val permissions1 = convertToAndroidRequestPermission(*permissions)
        val permissionHelper = PermissionHelper(this.activity)
        // The helper reports only a boolean, so a denial always reaches the caller as onFailed
        // with the localized permission-denied text.
        permissionHelper.requestPermissions(permissions1) { granted ->
            if (granted) {
                callback.onSuccess()
            } else {
                callback.onFailed(StringResources.getString(StringResIds.common_permission_denied))
            }
        }
    }

    fun updateTopActivity(topActivity: Activity) {
        activity = topActivity
    }
}
