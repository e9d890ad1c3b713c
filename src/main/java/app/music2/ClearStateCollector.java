package app.music2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.MutableStateFlow;

import app.event2.WindowEvent;

public final class ClearStateCollector implements FlowCollector<WindowEvent.HomeKeyPressed> {
    public final MusicListViewModel state;

    public ClearStateCollector(MusicListViewModel state) {
        this.state = state;
    }

    @Override
    public final Object emit(WindowEvent.HomeKeyPressed value, Continuation<? super Unit> continuation) {
        MutableStateFlow<Boolean> stateFlow = this.state._trialActive;
        MutableStateFlow<Boolean> flow;
        Object expected;
        Object current;
        // retry until the flag has been switched to false
        do {
            // stateFlow holds a Boolean. Each pass re-reads
            // the expected value, and the loop ends only when compareAndSet succeeds.
            flow = stateFlow;
            expected = current = flow.getValue();
        } while (!flow.compareAndSet((Boolean) expected, false));
        return Unit.INSTANCE;
    }
}
