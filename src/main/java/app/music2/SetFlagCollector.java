package app.music2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.egy_2;
import kotlinx.coroutines.flow.evp_2;

import app.event2.WindowEvent;

public final class SetFlagCollector implements FlowCollector<WindowEvent.WindowFocusChanged> {
    public final MusicViewModel state;

    public SetFlagCollector(MusicViewModel state) {
        this.state = state;
    }

    @Override
    public final Object emit(WindowEvent.WindowFocusChanged value, Continuation<? super Unit> continuation) {
        // Only gaining focus sets the flag. Losing focus leaves isPlaybackActive as it is.
        if (value.hasFocus) {
            egy_2 isPlaybackActive = this.state.isPlaybackActive;
            evp_2 flow;
            Object expected;
            Object current;
            // retry until the flag has been switched to true
            do {
                // isPlaybackActive must be an evp_2 holding a Boolean, or the casts throw. Each
                // pass re-reads the expected value, and the loop ends only when anj returns true.
                flow = (evp_2) isPlaybackActive;
                expected = current = flow.getValue();
            } while (!kotlin.collections.aaod_2.anj((Boolean) current, true, flow, expected));
        }
        return Unit.INSTANCE;
    }
}
