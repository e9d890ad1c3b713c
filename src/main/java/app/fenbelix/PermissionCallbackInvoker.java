/*
 * Zero-argument callback that reports one outcome of a permission request, passing the captured
 * bridge request and a shared mutable state to the handler chosen by selector.
 */
package app.fenbelix;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class PermissionCallbackInvoker implements Function0 {
    public final int selector;
    public final BridgePermissionRequest request;
    /**
     * The same MutableState goes to every branch, so each handler can update state that the
     * holding composition reads.
     */
    public final MutableState permissionState;

    public PermissionCallbackInvoker(BridgePermissionRequest request, MutableState permissionState, int selector) {
        this.selector = selector;
        this.request = request;
        this.permissionState = permissionState;
    }

    @Override public final Object invoke() {
        // Any selector outside 0 to 4 is handled as a native denial.
        switch (selector) {
            case 0: return FenbeLixFeedCardKt.onBridgePermissionRequested(request, permissionState);
            case 1: return FenbeLixFeedCardKt.onBridgePermissionDenied(request, permissionState);
            case 2: return FenbeLixFeedCardKt.onNativePermissionGranted(request, permissionState);
            case 3: return FenbeLixFeedCardKt.onBridgePermissionAccepted(request, permissionState);
            case 4: return FenbeLixFeedCardKt.onNativePermissionRevoked(request, permissionState);
            default: return FenbeLixFeedCardKt.onNativePermissionDenied(request, permissionState);
        }
    }
}
