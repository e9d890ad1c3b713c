package app.music2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.egy_2;
import kotlinx.coroutines.flow.evp_2;

import app.event2.WindowEvent;

public final class SetStateCollector implements FlowCollector<WindowEvent.WindowFocusChanged> {
    public final MusicListViewModel state;

    public SetStateCollector(MusicListViewModel state) {
        this.state = state;
    }

    @Override
    public final Object emit(WindowEvent.WindowFocusChanged value, Continuation<? super Unit> continuation) {
        // Only gaining focus sets the flag. Losing focus leaves stateFlow as it is.
        if (value.hasFocus) {
            egy_2 stateFlow = this.state.stateFlow;
            evp_2 flow;
            Object expected;
            Object current;
            // retry until the flag has been switched to true
            do {
                // stateFlow must be an evp_2 holding a Boolean, or the casts throw. Each pass
                // re-reads the expected value, and the loop ends only when anj returns true.
                flow = (evp_2) stateFlow;
                expected = current = flow.getValue();
            } while (!kotlin.collections.aaod_2.anj((Boolean) current, true, flow, expected));
        }
        return Unit.INSTANCE;
    }
}
