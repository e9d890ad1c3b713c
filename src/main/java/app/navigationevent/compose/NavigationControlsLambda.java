/*
 * Wraps the arguments of a navigation controls call in a Compose-style two-argument function. A
 * composer and change flags supplied later then run one of two composables with the captured
 * values.
 */
package app.navigationevent.compose;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NavigationControlsLambda implements Function2 {
    public final int selector;
    public final NavigationEventState state;
    public final boolean enabled;
    public final Function0 onBack;
    public final Function0 onForward;
    public final int index;
    public final int count;

    public NavigationControlsLambda(NavigationEventState state, boolean enabled, Function0 onBack, Function0 onForward, int index, int count, int selector) {
        this.selector = selector;
        this.state = state;
        this.enabled = enabled;
        this.onBack = onBack;
        this.onForward = onForward;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Selector 0 runs NavigationControls, and every other value, not only 1, runs
        // NavigationControlsTransition. p1 must be a Composer and p2 an Integer, or the casts
        // throw ClassCastException.
        switch (selector) {
            case 0:
                return NavigationEventComposables.NavigationControls(state, enabled, onBack, onForward, index, count, (Composer) p1, (Integer) p2);
            default:
                return NavigationEventComposables.NavigationControlsTransition(state, enabled, onBack, onForward, index, count, (Composer) p1, (Integer) p2);
        }
    }
}
