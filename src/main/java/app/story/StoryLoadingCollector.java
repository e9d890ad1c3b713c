/*
 * Flow collector that sets the captured visible state to true through a story card lambda on each
 * home-key event, then finishes the emit with Unit.
 */
package app.story;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.event2.WindowEvent;

public final class StoryLoadingCollector implements FlowCollector {
    public final MutableState visibleState;

    public StoryLoadingCollector(MutableState visibleState) {
        this.visibleState = visibleState;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Any other event type throws ClassCastException here; the event's contents are never
        // read.
        WindowEvent.HomeKeyPressed event = (WindowEvent.HomeKeyPressed) value;
        StoryFeedCardKt2.StoryFeedCard$lambda$13(visibleState, true);
        return Unit.INSTANCE;
    }
}
