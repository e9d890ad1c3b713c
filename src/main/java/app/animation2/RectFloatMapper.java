/*
 * Per-frame callback of the rect animations. It captures the animator, an outer and an inner Rect,
 * and sends each Float value either to a static transition handler or to a fresh RectAnimation.
 */
package app.animation2;

import androidx.compose.ui.geometry.Rect;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Per-frame callback of the rect animations; the variant selects which frame handler runs. */
public final class RectFloatMapper implements Function1 {
    /**
     * The inner bounds are passed to both handlers, and in variant 1 they are also given to the
     * RectAnimation constructor.
     */
    public final Rect innerBounds;
    public final int variant;
    public final OnboardingAnimator owner;
    public final Rect bounds;

    public RectFloatMapper(OnboardingAnimator owner, Rect bounds, Rect innerBounds, int variant) {
        this.variant = variant;
        this.owner = owner;
        this.bounds = bounds;
        this.innerBounds = innerBounds;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int variant = this.variant;
        float value = ((Float) obj).floatValue();
        switch (variant) {
            case 0:
                // This handler's own return value becomes the callback's result.
                return RectTransitionAnimation.onFrame$lambda$13(this.owner, this.bounds, this.innerBounds, value);
            default:
                // Any variant other than 0 lands here; a new RectAnimation is built each frame,
                // and Unit is returned.
                new RectAnimation(this.owner, this.innerBounds).applyRectFrame(this.owner, this.bounds, this.innerBounds, value);
                return Unit.INSTANCE;
        }
    }
}
