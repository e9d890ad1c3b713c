/*
 * Captures the ten arguments of a navigation display call, including back, forward, dismiss and
 * navigate callbacks and a forward-enabled flag, and replays them when invoked with a composer and
 * change flags.
 */
package app.navigationevent.compose;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NavigationDisplayLambda implements Function2 {
    public final int selector;
    public final NavigationEventState state;
    public final boolean enabled;
    public final Function0 onBack;
    public final Function0 onForward;
    public final boolean forwardEnabled;
    public final Function0 onDismiss;
    public final Function0 onNavigate;
    public final int index;
    public final int count;

    /**
     * Arguments are stored unchanged; the selector comes last in the parameter list but picks the
     * target composable only at invoke time.
     */
    public NavigationDisplayLambda(NavigationEventState state, boolean enabled, Function0 onBack, Function0 onForward, boolean forwardEnabled, Function0 onDismiss, Function0 onNavigate, int index, int count, int selector) {
        this.selector = selector;
        this.state = state;
        this.enabled = enabled;
        this.onBack = onBack;
        this.onForward = onForward;
        this.forwardEnabled = forwardEnabled;
        this.onDismiss = onDismiss;
        this.onNavigate = onNavigate;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Selector 0 calls NavigationDisplay, and any other value falls through to
        // NavigationDisplayTransition. A p1 that is not a Composer or a p2 that is not an Integer
        // throws ClassCastException at the cast.
        switch (selector) {
            case 0:
                return NavigationEventComposables.NavigationDisplay(state, enabled, onBack, onForward, forwardEnabled, onDismiss, onNavigate, index, count, (Composer) p1, (Integer) p2);
            default:
                return NavigationEventComposables.NavigationDisplayTransition(state, enabled, onBack, onForward, forwardEnabled, onDismiss, onNavigate, index, count, (Composer) p1, (Integer) p2);
        }
    }
}
