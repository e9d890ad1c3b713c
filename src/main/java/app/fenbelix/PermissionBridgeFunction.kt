/*
 * Adapts handlePermissionBridgeRequest to a one-argument function: it passes each request with the
 * shared permission request state and returns that call's Boolean.
 */
package app.fenbelix

import androidx.compose.runtime.MutableState

class PermissionBridgeFunction(
    private val permissionState: MutableState<FenbeLixPermissionRequest?>,
) : Function1<FenbeLixPermissionRequest, Boolean> {
    override fun invoke(p1: FenbeLixPermissionRequest): Boolean =
        handlePermissionBridgeRequest(
            requestState = permissionState,
            request = p1,
        )
}
