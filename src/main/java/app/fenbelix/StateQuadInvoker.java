/*
 * Zero-argument callback that passes four captured Compose State objects, in order, to one of two
 * web view state builders and returns what that builder creates.
 */
package app.fenbelix;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

public final class StateQuadInvoker implements Function0 {
    public final int selector;
    public final State firstState;
    public final State secondState;
    public final State thirdState;
    public final State fourthState;

    /**
     * All four share the raw State type, so swapping two arguments compiles and silently feeds the
     * wrong value.
     */
    public StateQuadInvoker(State firstState, State secondState, State thirdState, State fourthState, int selector) {
        this.selector = selector;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
    }

    @Override public final Object invoke() {
        switch (selector) {
            case 0: return FenbeLixFeedCardKt.createWebViewStateHolder(firstState, secondState, thirdState, fourthState);
            default: return FenbeLixFeedCardKt.createWebViewportState(firstState, secondState, thirdState, fourthState);
        }
    }
}
