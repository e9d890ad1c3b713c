/*
 * Per-frame callback that needs only the animator. On each call it builds a fresh animation helper
 * around the animator and hands it the current Float value. The variant picks press, settle,
 * fade-out, dim or the eased delayed step.
 */
package app.animation2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Per-frame callback that only needs the animator; the variant selects which frame handler runs. */
public final class OwnerFloatMapper implements Function1 {
    public final int variant;
    public final OnboardingAnimator owner;

    /**
     * The variant is not checked: 0 to 3 pick a named step and any other value picks the delayed
     * step.
     */
    public OwnerFloatMapper(OnboardingAnimator owner, int variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int variant = this.variant;
        float value = ((Float) obj).floatValue();
        OnboardingAnimator onboardingAnimator = this.owner;
        switch (variant) {
            case 0:
                // A new helper is created on every frame, so this class keeps no helper state from
                // one frame to the next. Unit is returned because the step produces no value.
                new PressSettleAnimation(onboardingAnimator).press(onboardingAnimator, value);
                return Unit.INSTANCE;
            case 1:
                new PressSettleAnimation(onboardingAnimator).settle(onboardingAnimator, value);
                return Unit.INSTANCE;
            case 2:
                new FadeOutAnimation(onboardingAnimator).fadeOut(onboardingAnimator, value);
                return Unit.INSTANCE;
            case 3:
                new DimAnimation(onboardingAnimator).dimFrame(onboardingAnimator, value);
                return Unit.INSTANCE;
            default:
                // Reached by variant 4 and by any other value outside 0 to 3.
                new DelayedAnimation(onboardingAnimator).applyEasedValue(onboardingAnimator, value);
                return Unit.INSTANCE;
        }
    }
}
