/*
 * Routes no-argument click actions from reference image selection to one of six handlers, each
 * given the captured CameraCaptureViewModel and chosen by the int stored at construction.
 */
package app.referenceimage;

import kotlin.jvm.functions.Function0;

public final class ActionThunk implements Function0 {
    public final int $$dirty$iv;
    public final CameraCaptureViewModel $vm;

    public ActionThunk(CameraCaptureViewModel captureVm, int kind) {
        this.$$dirty$iv = kind;
        this.$vm = captureVm;
    }

    @Override
    public final Object invoke() {
        // 0 resets the capture through CameraCaptureViewModel, and 1 to 4 are back, camera,
        // confirm and dismiss. Every other value falls through to the gallery handler.
        switch (this.$$dirty$iv) {
            case 0:
                return CameraCaptureViewModel.resetCapture(this.$vm);
            case 1:
                return ReferenceImageSelectKt.onBackClick(this.$vm);
            case 2:
                return ReferenceImageSelectKt.onCameraClick(this.$vm);
            case 3:
                return ReferenceImageSelectKt.onConfirmClick(this.$vm);
            case 4:
                return ReferenceImageSelectKt.onDismissClick(this.$vm);
            default:
                return ReferenceImageSelectKt.onGalleryClick(this.$vm);
        }
    }
}
