/*
 * Defers one of three onboarding composables that share an animator, a progress value and a flag
 * int, with no bitmap involved. Kind 0 draws the frame-6 text layer, kind 1 the arc canvas, and
 * any other kind the frame-8 text layer.
 */
package oags;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import app.animation2.OnboardingAnimator;

public final class BitmapTabContent implements Function2 {
    // Selects which composable invoke() calls.
    public final int kind;
    public final OnboardingAnimator animator;
    public final float progress;
    public final int changed;


    public BitmapTabContent(OnboardingAnimator onboardingAnimator, float f, int i, int i2) {
        this.animator = onboardingAnimator;
        this.progress = f;
        this.changed = i;
        this.kind = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
    	int i = this.kind;
        if (i == 0) {
            return OnboardingLayers.frame6TextLayer(this.animator, this.progress, this.changed, (Composer) p0, ((Integer) p1).intValue());
        }
        if (i == 1) {
            return OnboardingLayers.arcCanvas(this.animator, this.progress, this.changed, (Composer) p0, ((Integer) p1).intValue());
        }
        // Any kind other than 0 and 1, for example 2, ends here.
        return OnboardingLayers.frame8TextLayer(this.animator, this.progress, this.changed, (Composer) p0, ((Integer) p1).intValue());
    }
}
