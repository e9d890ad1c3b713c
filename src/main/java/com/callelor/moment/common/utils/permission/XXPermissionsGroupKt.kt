/*
 * Context extension predicates that each take a check set from XXPermissionsGroup and ask
 * XXPermissions whether every permission in it is granted. An empty set counts as granted. The
 * JvmName gives Java callers the class XXPermissionsGroupKt.
 */
@file:JvmName("XXPermissionsGroupKt")

package com.callelor.moment.common.utils.permission

import android.content.Context
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission

fun Context.checkSelfStorage(): Boolean {
    // This uses the check variant, so on API 34 and above both images and user-selected media must
    // be granted.
    return checkSelfPermission(*XXPermissionsGroup.getStorageGroup(false))
}

fun Context.checkPartialReadStorage(): Boolean {
    return checkSelfPermission(*XXPermissionsGroup.getCheckPartialReadStorage())
}

fun Context.checkSelfReadStorage(): Boolean {
    return checkSelfPermission(*XXPermissionsGroup.getCheckReadStorageGroup())
}

fun Context.checkSelfWriteStorage(): Boolean {
    val perms = XXPermissionsGroup.getCheckWriteStorageGroup()
    return if (perms.isEmpty()) true else checkSelfPermission(*perms)
}

fun Context.checkSelfAccessMediaLocation(): Boolean {
    val perms = XXPermissionsGroup.getAccessMediaLocationGroup(false)
    return if (perms.isEmpty()) true else checkSelfPermission(*perms)
}

fun Context.checkSelfCamera(): Boolean {
    // This builds a fresh camera permission object rather than reading XXPermissionsGroup.CAMERA.
    return checkSelfPermission(PermissionLists.getCameraPermission())
}

fun Context.checkSelfMicrophone(): Boolean {
    return checkSelfPermission(*XXPermissionsGroup.MICROPHONE)
}

fun Context.checkSelfNotification(): Boolean {
    return checkSelfPermission(*XXPermissionsGroup.NOTIFICATION)
}

/**
 * The shared check used by all the extensions above. With no permissions it returns true.
 * Otherwise it asks the library about the whole list in one call.
 */
private fun Context.checkSelfPermission(vararg perms: IPermission): Boolean {
    if (perms.isEmpty()) return true
    return XXPermissions.isGrantedPermissions(this, perms.toList())
}
