/*
 * Binds a text and a MutableState and, on invoke, hands both to one of four handlers picked by
 * selector, returning that handler's result.
 */
package loxs;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import app.fenbelix.SlideGestureGuideLambda;
import app.fenbelix.SwipeGuideCoroutine;
import brarotia.stage.TextInputStageLayoutKt;

// Shared lambda over a text and a state; the selector picks the handler.
public final class StringStateThunk implements Function0 {
    /**
     * 0 to 2 pick specific handlers, while 3 and every other value, negatives included, fall
     * through to the text-input reset.
     */
    public final int selector;
    public final String text;
    public final MutableState state;

    public StringStateThunk(String text, MutableState state, int selector) {
        this.selector = selector;
        this.text = text;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            // Every handler takes the state first and the text second, which is the reverse of the
            // constructor's order.
            case 0: return StyleResultScreenKt.trackDisagreeCancelQueue(state, text);
            case 1: return SwipeGuideCoroutine.clearGuideIfMatches(state, text);
            case 2: return SlideGestureGuideLambda.clearGuideAction(state, text);
            default: return TextInputStageLayoutKt.resetTextInput(state, text);
        }
    }
}
