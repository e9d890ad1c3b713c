/*
 * Defers a click: when invoked, it passes an enabled flag, the click callback and a state to one
 * of two screen handlers and returns that handler's result.
 */
package loxs;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import brarotia.stage.StyleSelectStageLayoutKt;

// Shared click lambda; the selector picks which screen handles the click.
public final class StateToggleThunk implements Function0 {
    /**
     * 0 picks the style result screen's handler, and every other value, negatives included, picks
     * the stage layout's refresh handler.
     */
    public final int selector;
    public final boolean enabled;
    public final Function0 onClick;
    public final MutableState state;

    public StateToggleThunk(boolean enabled, Function0 onClick, MutableState state, int selector) {
        this.selector = selector;
        this.enabled = enabled;
        this.onClick = onClick;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: return StyleResultScreenKt.invokeOrShowPending(enabled, onClick, state);
            default: return StyleSelectStageLayoutKt.onRefreshClick(enabled, onClick, state);
        }
    }
}
