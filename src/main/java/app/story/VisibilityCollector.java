/*
 * Flow collector for window focus changes that sets the captured visible state to false when focus
 * is gained, and leaves it unchanged when focus is lost.
 */
package app.story;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.event2.WindowEvent;

public final class VisibilityCollector implements FlowCollector {
    public final MutableState visibleState;

    public VisibilityCollector(MutableState visibleState) {
        this.visibleState = visibleState;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Any other event type throws ClassCastException here.
        WindowEvent.WindowFocusChanged event = (WindowEvent.WindowFocusChanged) value;
        if (event.hasFocus) {
            StoryFeedCardKt2.StoryFeedCard$lambda$13(visibleState, false);
        }
        return Unit.INSTANCE;
    }
}
