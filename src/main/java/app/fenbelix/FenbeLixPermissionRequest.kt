/*
 * Immutable bundle of a validated permission call and its reply callback.
 */
package app.fenbelix

import api.bridge.ApiCallback

data class FenbeLixPermissionRequest(
    val requestId: Int,
    val pageId: String,
    val type: PermissionType,
    val mode: PermissionAction,
    val callback: ApiCallback,
)
