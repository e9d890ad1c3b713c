package app.music2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

import app.event2.WindowEvent;

public final class ClearFlagCollector implements FlowCollector<WindowEvent.HomeKeyPressed> {
    public final MusicViewModel state;

    public ClearFlagCollector(MusicViewModel state) {
        this.state = state;
    }

    @Override
    public final Object emit(WindowEvent.HomeKeyPressed value, Continuation<? super Unit> continuation) {
        MutableStateFlow<Boolean> isPlaybackActive = this.state.isPlaybackActive();
        MutableStateFlow<Boolean> flow;
        Object expected;
        Object current;
        // retry until the flag has been switched to false
        do {
            // isPlaybackActive holds a Boolean. Each pass
            // re-reads the expected value, and the loop ends only when compareAndSet succeeds.
            flow = isPlaybackActive;
            expected = current = flow.getValue();
        } while (!flow.compareAndSet((Boolean) expected, false));
        return Unit.INSTANCE;
    }
}
