/*
 * No-argument action bound to a CalleRixViewModel. The variant picks storage-denied,
 * storage-retry, camera-denied or camera-retry.
 */
package app.callerix;

import kotlin.jvm.functions.Function0;

/** Action on the AI photo view model; the variant selects which action runs. */
public final class CalleRixActionLambda implements Function0 {
    public final int variant;
    public final CalleRixViewModel state;

    public CalleRixActionLambda(CalleRixViewModel state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only 0 to 2 are matched exactly; every other value, negatives included, runs the
        // camera-retry action.
        switch (this.variant) {
            case 0:
                return CalleRixViewModel.storageDeniedAction_delegate$lambda$0(this.state);
            case 1:
                return CalleRixViewModel.storageRetryAction_delegate$lambda$1(this.state);
            case 2:
                return CalleRixViewModel.cameraDeniedAction_delegate$lambda$2(this.state);
            default:
                return CalleRixViewModel.cameraRetryAction_delegate$lambda$3(this.state);
        }
    }
}
