package app.music2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

import app.event2.WindowEvent;

public final class SetFlagCollector implements FlowCollector<WindowEvent.WindowFocusChanged> {
    public final MusicViewModel state;

    public SetFlagCollector(MusicViewModel state) {
        this.state = state;
    }

    @Override
    public final Object emit(WindowEvent.WindowFocusChanged value, Continuation<? super Unit> continuation) {
        // Only gaining focus sets the flag. Losing focus leaves isPlaybackActive as it is.
        if (value.getHasFocus()) {
            MutableStateFlow<Boolean> isPlaybackActive = this.state.isPlaybackActive();
            MutableStateFlow<Boolean> flow;
            Object expected;
            Object current;
            // retry until the flag has been switched to true
            do {
                // isPlaybackActive holds a Boolean. Each
                // pass re-reads the expected value, and the loop ends only when compareAndSet succeeds.
                flow = isPlaybackActive;
                expected = current = flow.getValue();
            } while (!flow.compareAndSet((Boolean) expected, true));
        }
        return Unit.INSTANCE;
    }
}
