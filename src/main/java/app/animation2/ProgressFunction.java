/*
 * Turns a float progress value into a call to one of two static frame functions, passing the owner
 * and two longs fixed at construction.
 */
package app.animation2;

import kotlin.jvm.functions.Function1;

/**
 * Progress callback shared by two animations; the branch selects which one receives the value.
 */
public final class ProgressFunction implements Function1 {
    public final int branch;
    public final OnboardingAnimator owner;
    public final long anchor;
    public final long offset;

    @Override
    public final Object invoke(Object p1) {
        // The argument must be a Float; null or any other type fails here with an exception.
        float progress = (Float) p1;
        switch (this.branch) {
            case 0: { return OnboardingAnimator.animateFrame6SmileFrame(this.owner, this.anchor, this.offset, progress); }
            // Every branch value other than 0 lands here, not only 1.
            default: { return OffsetAnimation.moveOffsetFrame(this.owner, this.anchor, this.offset, progress); }
        }
    }

    /**
     * start_arg is kept as anchor and end_arg as offset, and both are passed on in that order.
     */
    public ProgressFunction(OnboardingAnimator owner_arg, long start_arg, long end_arg, int branch) {
        this.branch = branch;
        this.owner = owner_arg;
        this.anchor = start_arg;
        this.offset = end_arg;
    }
}
