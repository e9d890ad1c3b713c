/*
 * Declares the permission operations callers use with PermissionType, without tying them to an
 * implementation.
 */
package com.callelor.moment.common.compose.permission

import app.result.VoidCallback

/**
 * 权限管理
 */
interface IPermissionController {

    /**
     * 检查是否有权限
     */
    fun hasPermissions(vararg permissions: PermissionType): Boolean

    /**
     * The outcome comes back later through callback, not as a return value.
     */
    fun requestPermissions(permissions: Array<PermissionType>, callback: VoidCallback)


    /**
     * 跳转设置界面
     */
    fun gotoSetting(vararg permissions: PermissionType)


}
