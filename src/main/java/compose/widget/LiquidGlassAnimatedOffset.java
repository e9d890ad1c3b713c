/*
 * A one-argument callback that receives an Animatable and forwards it to one of three
 * pull-to-refresh handlers chosen by tag. It passes along a stored callback, a target float and a
 * float state with it. Tag 0 goes to PullRefreshResetCoroutine, tag 1 to TriggerRefreshCoroutine,
 * and any other value to PullToRefreshSettleAction.
 */
package compose.widget;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;

import kotlin.jvm.functions.Function1;

public final class LiquidGlassAnimatedOffset implements Function1 {
    public final int tag;
    public final Function1 onChange;
    public final float target;
    public final MutableFloatState offsetState;

    public LiquidGlassAnimatedOffset(Function1 onChange, float target, MutableFloatState offsetState, int i) {
        this.tag = i;
        this.onChange = onChange;
        this.target = target;
        this.offsetState = offsetState;
    }

    @Override
    public final Object invoke(Object p1) {
        // p1 must be an Animatable, or the cast throws in every branch.
        switch (this.tag) {
            case 0:
                return PullRefreshResetCoroutine.onAnimationUpdate(this.onChange, this.target, this.offsetState, (Animatable) p1);
            case 1:
                return TriggerRefreshCoroutine.onOffsetChanged(this.onChange, this.target, this.offsetState, (Animatable) p1);
            default:
                return PullToRefreshSettleAction.onAnimationUpdate(this.onChange, this.target, this.offsetState, (Animatable) p1);
        }
    }
}
