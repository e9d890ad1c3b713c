/*
 * Defers one of two onboarding text-layer composables. invoke() forwards the animator and flag int
 * together with the Composer and int it is given. Kind 0 draws the intro text layer and any other
 * kind the frame-4 text layer.
 */
package oags;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import app.animation2.OnboardingAnimator;

public final class TextLayerContent implements Function2 {
    // Selects which composable invoke() calls.
    public final int kind;
    public final OnboardingAnimator animator;
    public final int changed;


    public TextLayerContent(OnboardingAnimator onboardingAnimator, int i, int i2) {
        this.animator = onboardingAnimator;
        this.changed = i;
        this.kind = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
    	int i = this.kind;
        if (i == 0) {
            return OnboardingLayers.introTextLayer(this.animator, this.changed, (Composer) p0, ((Integer) p1).intValue());
        }
        // Every kind except 0 reaches this call, for example 1 or 7.
        return OnboardingLayers.frame4TextLayer(this.animator, this.changed, (Composer) p0, ((Integer) p1).intValue());
    }
}
