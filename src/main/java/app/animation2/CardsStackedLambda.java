/*
 * Adapts one per-frame callback of the stacked-cards animation to Kotlin's Function1, so an
 * animation driver can hand it the current Float value. The duration, keyframes, animator and two
 * item lists are captured at construction and passed on to a static handler on OnboardingAnimator.
 * The constructor used fixes the handler that runs.
 */
package app.animation2;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** Per-frame callback of the stacked-cards animation; the variant selects which frame handler runs. */
public final class CardsStackedLambda implements Function1 {
    public final long durationMs;
    public final List extraItems;
    public final ArrayList items;
    public final int variant;
    public final OnboardingAnimator owner;
    public final List keyframes;

    /**
     * Selects variant 0. Overload resolution picks this constructor only when the fourth argument
     * is a plain List; if both lists are ArrayList, the other constructor is chosen.
     */
    public CardsStackedLambda(long durationMs, List keyframes, OnboardingAnimator owner, List extraItems, ArrayList items) {
        this.variant = 0;
        this.durationMs = durationMs;
        this.keyframes = keyframes;
        this.owner = owner;
        this.extraItems = extraItems;
        this.items = items;
    }

    /**
     * Selects variant 1. Unlike the other constructor, the fourth argument goes into items and the
     * fifth into extraItems, so swapping constructors also swaps the lists.
     */
    public CardsStackedLambda(long durationMs, List keyframes, OnboardingAnimator owner, ArrayList items, ArrayList extraItems) {
        this.variant = 1;
        this.durationMs = durationMs;
        this.keyframes = keyframes;
        this.owner = owner;
        this.items = items;
        this.extraItems = extraItems;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                return OnboardingAnimator.animateCardsStackedFrameWithList$lambda$21(this.durationMs, this.keyframes, this.owner, this.extraItems, this.items, ((Float) obj).floatValue());
            default:
                // The cast back to ArrayList holds because this branch is reached only through the
                // variant-1 constructor, which stores an ArrayList in extraItems.
                return OnboardingAnimator.animateCardsStackedFrame$lambda$10(this.durationMs, this.keyframes, this.owner, this.items, (ArrayList) this.extraItems, ((Float) obj).floatValue());
        }
    }
}
