/*
 * Defers one of three bitmap-based onboarding layers until Compose calls invoke() with a Composer
 * and an int. Each layer gets the same animator, progress, bitmap and flag int. Kind 0 draws the
 * backdrop blur layer, kind 1 the frame-7 input layer, and any other value the frame-7 input
 * overlay.
 */
package oags;

import android.graphics.Bitmap;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import app.animation2.OnboardingAnimator;

public final class BitmapContent implements Function2 {
    // Selects which composable invoke() calls.
    public final int kind;
    public final OnboardingAnimator animator;
    public final float progress;
    public final Bitmap bitmap;
    public final int changed;


    public BitmapContent(OnboardingAnimator onboardingAnimator, float f, Bitmap bitmap, int i, int i2) {
        this.animator = onboardingAnimator;
        this.progress = f;
        this.bitmap = bitmap;
        this.changed = i;
        this.kind = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
    	int i = this.kind;
        if (i == 0) {
            return OnboardingLayers.backdropBlurLayer(this.animator, this.progress, this.bitmap, this.changed, (Composer) p0, ((Integer) p1).intValue());
        }
        if (i == 1) {
            return OnboardingLayers.frame7InputLayer(this.animator, this.progress, this.bitmap, this.changed, (Composer) p0, ((Integer) p1).intValue());
        }
        // Reached for every kind other than 0 and 1, for example 2 or 5.
        return OnboardingLayers.frame7InputOverlay(this.animator, this.progress, this.bitmap, this.changed, (Composer) p0, ((Integer) p1).intValue());
    }
}
