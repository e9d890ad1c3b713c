/*
 * A no-argument Kotlin function that holds a one-argument action and a HeartAnimation. Each invoke
 * passes both to one of two DoubleTapLikeEffectKt helpers, chosen by the selector.
 */
package feed.widget;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DeferredAction implements Function0 {
    public final int selector;
    public final Function1 action;
    public final HeartAnimation holder;

    public DeferredAction(Function1 action, HeartAnimation heartAnimation, int selector) {
        this.selector = selector;
        this.action = action;
        this.holder = heartAnimation;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only selector 0 calls the A helper; any other value, including negative ones, calls the
        // B helper.
        switch (this.selector) {
            case 0:
                return DoubleTapLikeEffectKt.invokeItemCallbackA(this.action, this.holder);
            default:
                return DoubleTapLikeEffectKt.invokeItemCallbackB(this.action, this.holder);
        }
    }
}
