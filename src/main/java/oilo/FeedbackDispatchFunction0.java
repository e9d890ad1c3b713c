/*
 * Turns a FeedbackViewModel into a no-argument Function0 whose target is fixed by the int
 * constructor argument. Values 0 to 3 call four FeedbackScreenKt helpers, and any other value
 * calls FeedbackViewModel.openAlbumPicker. One class serves several callbacks, so a wrong selector
 * silently runs a different handler.
 */
package oilo;

import kotlin.jvm.functions.Function0;

public final class FeedbackDispatchFunction0 implements Function0 {
    public final int switching_field;
    public final FeedbackViewModel verificationRequired;

    public FeedbackDispatchFunction0(FeedbackViewModel feedbackViewModel, int i) {
        this.switching_field = i;
        this.verificationRequired = feedbackViewModel;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return FeedbackScreenKt.onAddImageClicked(this.verificationRequired);
            case 1:
                return FeedbackScreenKt.clearPendingUpload(this.verificationRequired);
            case 2:
                return FeedbackScreenKt.dismissImagePreview(this.verificationRequired);
            case 3:
                return FeedbackScreenKt.clearPreviewImage(this.verificationRequired);
            default:
                return FeedbackViewModel.openAlbumPicker(this.verificationRequired);
        }
    }
}
