/*
 * One-argument callback that forwards a value, together with two MutableState holders, to one of
 * four handlers chosen by the constructor index, returning that handler's result.
 */
package app.fenbelix;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;

import app.feedback.SwipeDismissPointerHandler;

import coil3.compose.aed_2;
import coil3.compose.aeg_2;

import feed.card.StoryImageCardKt;

import kotlin.jvm.functions.Function1;

public final class StateCallback implements Function1 {
    public final MutableState state;
    public final MutableState str;
    public final int switchIndex;

    public StateCallback(MutableState state, MutableState state2, int i) {
        this.switchIndex = i;
        this.state = state;
        this.str = state2;
    }

    @Override
    public final Object invoke(Object object) {
        // The argument is cast per case: 0 expects a String, 1 an aeg_2, 2 an aed_2, and any other
        // index an Offset; a value of the wrong type throws ClassCastException before the handler
        // runs.
        switch (this.switchIndex) {
            case 0: {
                return FenbeLixFeedCardKt.onFeedCardTextChanged(this.state, this.str, (String) object);
            }
            case 1: {
                return StoryImageCardKt.onImageLoadStart(this.state, this.str, (aeg_2) object);
            }
            case 2: {
                return StoryImageCardKt.onImageLoadSuccess(this.state, this.str, (aed_2) object);
            }
            default: {
                return SwipeDismissPointerHandler.resetOnDown(this.state, this.str, (Offset) object);
            }
        }
    }
}
