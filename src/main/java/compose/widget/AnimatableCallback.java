/*
 * Adapts a Function1 callback over an Animatable to one of nine static animation handlers, so
 * several pull-to-refresh and indicator animations can share one callback class. The constructor
 * captures a progress float state, a visibility state and a mode. Each invoke passes those same
 * two state objects and the incoming Animatable to the handler the mode picks, then returns that
 * handler's result.
 */
package compose.widget;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

public final class AnimatableCallback implements Function1 {
    // Selects which animation update this callback forwards to
    public final int mode;
    /**
     * Float state handed to whichever handler runs, on every update; being final, it is the same
     * instance for the life of the callback.
     */
    public final MutableFloatState progress;
    public final MutableState visible;
    /**
     * The mode is taken as given and not validated, so any int is accepted; a value with no case
     * is not rejected but runs the hide-indicator handler.
     */
    public AnimatableCallback(MutableFloatState progress, MutableState visible, int mode) {
        this.mode = mode;
        this.progress = progress;
        this.visible = visible;
    }

    @Override
    public final Object invoke(Object animatable) {
        // Modes 0 through 7 return from their own case. Mode 8 and any value outside 0 to 8,
        // negatives included, break out to the final handler below.
        switch (this.mode) {
            default:
                break;
            case 0:
                return PullToRefreshColumnAnimation.animationUpdate(this.progress, this.visible, (Animatable)animatable);
            case 1:
                return CollapseIndicatorAction.onIndicatorAnimated(this.progress, this.visible, (Animatable)animatable);
            case 2:
                return PullToRefreshColumnHideAnimation.onHideAnimated(this.progress, this.visible, (Animatable)animatable);
            case 3:
                return PullToRefreshGridSnapAnimation.onAnimationUpdate(this.progress, this.visible, (Animatable)animatable);
            case 4:
                return PullToRefreshGridHideAnimation.onAnimationUpdate(this.progress, this.visible, (Animatable)animatable);
            case 5:
                return PullRefreshSettleLambda.onSettleUpdate(this.progress, this.visible, (Animatable)animatable);
            case 6:
                return PullRefreshStaggeredResetLambda.onSettleUpdate(this.progress, this.visible, (Animatable)animatable);
            case 7:
                return ResetOffsetAnimation2.onAnimationUpdate(this.progress, this.visible, (Animatable)animatable);
            case 8:
                break;
        }
        // Reached by mode 8 and by unknown modes. Here, as in every branch above, the argument is
        // cast to Animatable, so any other argument type throws ClassCastException before a
        // handler runs.
        return HideIndicatorAnimation.onAnimationUpdate(this.progress, this.visible, (Animatable)animatable);
    }
}
