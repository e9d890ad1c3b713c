/*
 * Defers a five-argument call as a Runnable. The constructor stores five objects plus a selector.
 * run() casts them and forwards them, in stored order, to one of three static targets. Argument
 * types are checked only when run() executes.
 */
package app.dispatch;

import android.view.View;

import androidx.camera.core.ImageCapture;
import androidx.compose.foundation.text.BasicText_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import java.util.concurrent.Executor;

/**
 * Runnable that hands five stored arguments to one of several static
 * targets; {@code kind} picks the target inside {@code run()}.
 */
public final class MultiArgRunnable implements Runnable {
    /**
     * Values 0 and 1 select fixed targets; every other value, including a negative one, takes the
     * default branch.
     */
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;

    public MultiArgRunnable(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: AnalyticsKt2.applyWindowStyle(
                    (WindowStyler) arg1, (AlphaAnimator) arg2, (AlphaAnimator) arg3, (ApiCallHelper) arg4, (View) arg5); return;
            // arg2 and arg3 are both cast to OutputFileOptions, so both slots must hold that type.
            case 1: ImageCapture.aaod((ImageCapture) arg1,
                    (ImageCapture.OutputFileOptions) arg2, (ImageCapture.OutputFileOptions) arg3,
                    (java.util.concurrent.Executor) arg4, (ImageCapture.OnImageSavedCallback) arg5); return;
            // arg3 must be a String here; any other value fails the cast when run() executes.
            default: BasicText_androidKt.aalz((TextStyle) arg1, (LayoutDirection) arg2,
                    (String) arg3, (Density) arg4, (FontFamily.Resolver) arg5); return;
        }
    }
}
