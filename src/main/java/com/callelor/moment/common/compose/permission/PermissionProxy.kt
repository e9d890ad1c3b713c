/*
 * Forwards every permission call to the controller registered through initController. Until one is
 * registered, checks return false, the settings redirect does nothing and requests fail with a
 * not-set message. Register a controller before first use.
 */
package com.callelor.moment.common.compose.permission

import app.result.VoidCallback
import app.util2.StringResources
import com.callelor.moment.common.StringResIds
import lacp.AppLogger

object PermissionProxy : IPermissionController {

    private var controller: IPermissionController? = null

    override fun gotoSetting(vararg permissions: PermissionType) {
        controller?.gotoSetting(*permissions)
    }

    override fun hasPermissions(vararg permissions: PermissionType): Boolean {
        return controller?.hasPermissions(*permissions) ?: false
    }

    fun initController(controller: IPermissionController) {
        this.controller = controller
    }

    override fun requestPermissions(
        permissions: Array<PermissionType>,
        callback: VoidCallback
    ) {
        // Exceptions thrown synchronously by the controller are logged and become onFailed with
        // the exception message, or a generic error text when the message is null.
        kotlin.runCatching {
            controller?.requestPermissions(permissions, callback)
                ?: callback.onFailed(StringResources.getString(StringResIds.common_permission_controller_not_set))
        }.onFailure {
            AppLogger.getLogW(it)
            callback.onFailed(it.message
                ?: StringResources.getString(StringResIds.common_unknown_error))
        }
    }


}
