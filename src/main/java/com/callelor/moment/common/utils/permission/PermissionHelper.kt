/*
 * Asks the user for Android runtime permissions through XXPermissions on behalf of one Activity.
 * If some denied permissions can no longer be requested, it shows a confirm dialog that explains
 * why they are needed and offers to open the system settings. requestPermissions joins the given
 * groups into one request and reports through the listener whether every permission was granted.
 * For permanently denied permissions it passes the denied list to onDenied, which finds the
 * matching permsGroup entries and builds the message from the onReason texts at the same index.
 * Creating a helper also registers CustomPermissionDescription with the library, and the one
 * lazily built dialog is reused for every call.
 */
package com.callelor.moment.common.utils.permission

import android.app.Activity
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission
import com.callelor.moment.common.R
import com.callelor.moment.common.utils.permission.inner.CustomPermissionDescription
import app.dialog2.ConfirmDialog
import app.deeplink.DensityUtils

/**
 * 处理权限的工具类
 * @property activity Activity
 */
class PermissionHelper(
    private val activity: Activity,
) {

    /**
     * 设置权限描述
     *
     */
    fun setPermissionDescription() {
        XXPermissions.setPermissionDescription(CustomPermissionDescription::class.java)
    }

    /**
     * 权限分组，下标与 onReason 中的说明文字对应
     */
    private val permsGroup = arrayOf(
        XXPermissionsGroup.CAMERA,
        XXPermissionsGroup.MICROPHONE,
        XXPermissionsGroup.STORAGE,
    )

    /**
     * Returns at once on an empty list, so no dialog appears. Otherwise one reason line is
     * collected for each permsGroup entry that shares any permission with the denied list. For
     * example, denied camera and storage give the camera reason, a newline, the storage reason and
     * another newline.
     */
    private fun onDenied(permissions: List<IPermission>) {
        if (permissions.isEmpty()) return
        var string = ""
        permsGroup.forEachIndexed { index, group ->
            if (group.toList().any { it in permissions }) {
                onReason(index)?.let {
                    string += "$it\n"
                }
            }
        }
        val content = DensityUtils.string(R.string.common_permissionGoSetting, string)
        // The message is set again on every call because the same dialog instance is reused.
        andDialog.setParams(message = content)
        // 跳转到系统设置页，由用户手动开启权限
        andDialog.setDialogListener({ XXPermissions.startPermissionActivity(andDialog.context, permissions) })
        andDialog.create().show()
    }

    /**
     * 延迟加载
     */
    private val andDialog by lazy {
        //如果权限被拒绝，无法再次申请权限，可以提示用户重新启用权限设置
        ConfirmDialog(activity)
    }

    /**
     * This runs once for each helper instance, after permsGroup is built. The registration it
     * makes is global to XXPermissions, so every new helper registers the same class again.
     */
    init {
        setPermissionDescription()
    }

    /**
     * The indexes must follow the order of permsGroup: 0 camera, 1 microphone, 2 storage. Any
     * other index gives null, and onDenied then adds no line.
     */
    private fun onReason(index: Int): String? {
        val reason = when (index) {
            0 -> DensityUtils.string(R.string.common_permissionCamera)
            1 -> DensityUtils.string(R.string.common_permissionMicrophone)
            2 -> DensityUtils.string(R.string.common_permissionStorage)
            else -> null
        }
        return reason
    }

    /**
     * 申请权限
     * @param groups Array<Array<IPermission>>
     * @param listener Function1<Boolean, Unit>
     */
    fun requestPermissions(
        groups: Array<Array<IPermission>>,
        listener: (Boolean) -> Unit = {},
    ) {
        // Groups are joined in the given order, and a permission that appears in more than one
        // group is kept each time.
        val perm = mutableListOf<IPermission>()
        groups.forEach {
            perm.addAll(it.toList())
        }
        // The listener gets true only when deniedList is empty, and it is called before any
        // settings dialog appears.
        XXPermissions.with(activity)
            // 申请多个权限
            .permissions(perm)
            // 设置权限请求结果回调
            .request { grantedList, deniedList ->
                listener(deniedList.isEmpty())
                // 被永久拒绝的权限，提示用户去设置页开启
                if (deniedList.isNotEmpty() && XXPermissions.isDoNotAskAgainPermissions(activity, deniedList)) {
                    // The dialog is shown only when the library reports the denied permissions as
                    // do-not-ask-again, because only then can the user grant them nowhere but in
                    // the settings page.
                    onDenied(deniedList)
                }
            }
    }

}
