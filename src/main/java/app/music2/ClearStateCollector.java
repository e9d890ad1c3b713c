package app.music2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.egy_2;
import kotlinx.coroutines.flow.evp_2;

import app.event2.WindowEvent;

public final class ClearStateCollector implements FlowCollector<WindowEvent.HomeKeyPressed> {
    public final MusicListViewModel state;

    public ClearStateCollector(MusicListViewModel state) {
        this.state = state;
    }

    @Override
    public final Object emit(WindowEvent.HomeKeyPressed value, Continuation<? super Unit> continuation) {
        egy_2 stateFlow = this.state.stateFlow;
        evp_2 flow;
        Object expected;
        Object current;
        // retry until the flag has been switched to false
        do {
            // stateFlow must be an evp_2 holding a Boolean, or the casts throw. Each pass re-reads
            // the expected value, and the loop ends only when anj returns true.
            flow = (evp_2) stateFlow;
            expected = current = flow.getValue();
        } while (!kotlin.collections.aaod_2.anj((Boolean) current, false, flow, expected));
        return Unit.INSTANCE;
    }
}
