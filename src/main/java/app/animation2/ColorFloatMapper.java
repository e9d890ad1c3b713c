/*
 * Turns one per-frame Float callback into a call to one of six static frame handlers in the
 * offset, scroll, fade, size and alpha animations. Each call passes on the animator, two long
 * values and a fraction that the caller fixed at construction. The caller-supplied variant is read
 * on each call to pick the handler.
 */
package app.animation2;

import kotlin.jvm.functions.Function1;

/** Per-frame callback carrying two packed values and a fraction; the variant selects which frame handler runs. */
public final class ColorFloatMapper implements Function1 {
    /**
     * Passed unchanged as the second and third handler arguments; this class never unpacks or
     * compares them.
     */
    public final long colorA;
    public final long colorB;
    public final float fraction;
    public final int variant;
    public final OnboardingAnimator owner;

    public ColorFloatMapper(OnboardingAnimator owner, long colorA, long colorB, float fraction, int variant) {
        this.variant = variant;
        this.owner = owner;
        this.colorA = colorA;
        this.colorB = colorB;
        this.fraction = fraction;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int variant = this.variant;
        // Unboxed before the switch, so a non-Float argument throws ClassCastException whatever
        // the variant.
        float value = ((Float) obj).floatValue();
        OnboardingAnimator onboardingAnimator = this.owner;
        switch (variant) {
            case 0:
                return OffsetFrameAnimation.applyFrame$lambda$1(onboardingAnimator, this.colorA, this.colorB, this.fraction, value);
            case 1:
                return OffsetSettleAnimation.applyFrame$lambda$0(onboardingAnimator, this.colorA, this.colorB, this.fraction, value);
            case 2:
                return ScrollOffsetAnimation.applyFrame$lambda$4(onboardingAnimator, this.colorA, this.colorB, this.fraction, value);
            case 3:
                return OffsetFadeAnimation.applyFrame$lambda$4(onboardingAnimator, this.colorA, this.colorB, this.fraction, value);
            case 4:
                return OffsetSizeAnimation.applyFrame$lambda$4(onboardingAnimator, this.colorA, this.colorB, this.fraction, value);
            // Every variant other than 0 to 4, negatives included, lands here, so an out-of-range
            // variant runs the alpha handler instead of failing.
            default:
                return OffsetAlphaAnimation.applyFrame$lambda$4(onboardingAnimator, this.colorA, this.colorB, this.fraction, value);
        }
    }
}
