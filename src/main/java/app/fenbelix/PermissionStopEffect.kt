/*
 * Tears down a WebView card when its effect leaves composition. It first calls the callback with
 * false. It then cancels any open permission request and file chooser and clears the pending
 * capture. Finally it drops one reference to the page's store entry. When the count reaches zero,
 * it removes the page's recovery data and detaches the entry. The entry is recycled only if the
 * count is still zero, the page is not the active key and the page is not preserved. Detaching
 * comes before the recycle check, and the count is read again after detaching.
 */
package app.fenbelix

import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import app.tracking.PermissionOutcome
import app.tracking.WebErrorReason

class PermissionStopEffect(
    private val callbackState: androidx.compose.runtime.State<(Boolean) -> Unit>,
    private val permissionRequestState: MutableState<PermissionRequest?>,
    private val pendingCaptureState: MutableState<PendingOpenCameraCapture?>,
    private val fileCallbackState: MutableState<ValueCallback<Array<Uri>>?>,
    private val storeRegistry: FenbeLixWebViewStore2,
    private val pageKey: String,
    private val webViewStore: FenbeLixWebViewStore,
) : DisposableEffectResult {
    override fun dispose() {
        callbackState.value.invoke(false)

        val permissionRequest = permissionRequestState.value
        // A pending request is reported as CANCELLED with reason CARD_DISPOSED before it is
        // denied.
        if (permissionRequest != null) {
            webViewStore
                .finishWebViewPermissionRequest(
                    permissionRequest =
                        permissionRequest,
                    outcome =
                        PermissionOutcome.CANCELLED,
                    reason =
                        WebErrorReason
                            .CARD_DISPOSED
                )

            permissionRequest
                .deny()
        }

        permissionRequestState
            .value = null

        pendingCaptureState
            .value = null

// 取消 Chooser。
        fileCallbackState
            .value
            ?.onReceiveValue(null)

        // Cleared after null is delivered, so this callback is answered only once here.
        fileCallbackState
            .value = null

// 引用計數減一。
        val currentRefCount =
            storeRegistry.refCounts[pageKey]
                ?: 0
        // Floors at zero, and a missing key reads as 0. For example, a count of 3 becomes 2 and is
        // stored, while a count of 1 becomes 0.
        val refCount =
            (currentRefCount - 1)
                .coerceAtLeast(0)

        // A count of 1 or less removes the key instead of storing 0.
        if (currentRefCount > 1) {
            storeRegistry
                .refCounts[pageKey] = refCount
        } else {
            storeRegistry
                .refCounts
                .remove(pageKey)
        }

        // Teardown runs only for the last reference or for a missing key.
        if (refCount == 0) {

            storeRegistry.recoveries.remove(pageKey)

            // Active status is captured before detaching and passed to detachFromCompose.
            val isActive =
                pageKey ==
                    storeRegistry.activeKey

// 先 detach。
            storeRegistry
                .entries[pageKey]
                ?.detachFromCompose(isActive)

            // The count is re-read after detaching, and any count above zero here prevents
            // recycling.
            val stillHasRef =
                (
                    storeRegistry
                        .refCounts[pageKey]
                        ?: 0
                ) > 0

            // The active page and preserved pages are never recycled here.
            val canRecycle =
                pageKey !=
                    storeRegistry.activeKey &&
                    pageKey !in
                    storeRegistry
                        .preservedKeys

            if (!stillHasRef &&
                canRecycle
            ) {

                storeRegistry
                    .recycle(
                        pageKey = pageKey
                    )
            }
        }
    }
}
