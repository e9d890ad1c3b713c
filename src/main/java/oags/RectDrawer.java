/*
 * Binds a Rect and the onboarding animator to one of four callbacks. Kinds 0 to 2 apply frame-9,
 * alpha or offset settings through a GraphicsLayerScope. The remaining branch passes a Float
 * progress, together with the rect, to CenterRectAnimation.
 */
package oags;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import kotlin.jvm.functions.Function1;
import app.animation2.CenterRectAnimation;
import app.animation2.OnboardingAnimator;

public final class RectDrawer implements Function1 {
    // Selects which callback invoke() calls.
    public final int kind;
    public final Rect rect;
    public final OnboardingAnimator animator;


    /**
     * This constructor always sets kind 3, which selects the default, Float-based branch.
     */
    public RectDrawer(OnboardingAnimator onboardingAnimator, Rect rect) {
        this.kind = 3;
        this.animator = onboardingAnimator;
        this.rect = rect;
    }

    /**
     * Any kind outside 0 to 2 passed here also reaches the default branch, so its argument must
     * then be a Float.
     */
    public RectDrawer(Rect rect, OnboardingAnimator onboardingAnimator, int i) {
        this.kind = i;
        this.rect = rect;
        this.animator = onboardingAnimator;
    }

    @Override
    public final Object invoke(Object p0) {
    	int switching_field = this.kind;
        switch (switching_field) {
            case 0:
                return OnboardingLayers.applyFrame9Layer(this.rect, this.animator, (GraphicsLayerScope) p0);
            case 1:
                return OnboardingLayers.applyRectAlpha(this.rect, this.animator, (GraphicsLayerScope) p0);
            case 2:
                return OnboardingLayers.applyRectOffset(this.rect, this.animator, (GraphicsLayerScope) p0);
            // Kind 3 and every other unmatched kind arrive here, with p0 unboxed from Float.
            default:
                return CenterRectAnimation.onProgress(this.animator, this.rect, ((Float) p0).floatValue());
        }
    }
}
