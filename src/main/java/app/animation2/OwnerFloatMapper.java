package app.animation2;

import kotlin.jvm.functions.Function1;

/** Per-frame callback that only needs the animator; the variant selects which frame handler runs. */
public final class OwnerFloatMapper implements Function1 {
    public final int variant;
    public final OnboardingAnimator owner;

    /**
     * Variants 0 to 3 select the press, settle, fade-out and dim handlers. Any other value,
     * including negatives, falls through to the delayed eased handler.
     */
    public OwnerFloatMapper(OnboardingAnimator owner, int variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int variant = this.variant;
        // The argument must be a Float for every variant.
        float value = ((Float) obj).floatValue();
        OnboardingAnimator onboardingAnimator = this.owner;
        switch (variant) {
            case 0:
                return PressSettleAnimation.press$lambda$23(onboardingAnimator, value);
            case 1:
                return PressSettleAnimation.settle$lambda$26(onboardingAnimator, value);
            case 2:
                return FadeOutAnimation.fadeOut$lambda$18(onboardingAnimator, value);
            case 3:
                return DimFrameAnimation.dimFrame$lambda$2$lambda$1(onboardingAnimator, value);
            default:
                return DelayedAnimation.applyEasedValue$lambda$5(onboardingAnimator, value);
        }
    }
}
