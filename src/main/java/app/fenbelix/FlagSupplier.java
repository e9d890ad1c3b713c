/*
 * Zero-argument callback returning a boxed Boolean from one of two FenbeLixMediaController checks.
 */
package app.fenbelix;

import kotlin.jvm.functions.Function0;

public final class FlagSupplier implements Function0 {
    public final int m;
    public final FenbeLixMediaController controller;

    public FlagSupplier(final FenbeLixMediaController fenbeLixMediaController, final int m) {
        this.m = m;
        this.controller = fenbeLixMediaController;
    }

    @Override
    public final Object invoke() {
        final int m = this.m;
        boolean runSpeechRecognitionCheck;
        // Any nonzero m, negative included, runs the native microphone check; only m equal to 0
        // runs the speech recognition check. The primitive result is boxed on return.
        if (m != 0) {
            final FenbeLixMediaController controller = this.controller;
            runSpeechRecognitionCheck = FenbeLixMediaController.runNativeMicrophoneCheck(controller);
        } else {
            final FenbeLixMediaController controller2 = this.controller;
            runSpeechRecognitionCheck = FenbeLixMediaController.runSpeechRecognitionCheck(controller2);
        }
        return runSpeechRecognitionCheck;
    }
}
