/*
 * For window focus events that report focus, sets the owner's isRecording state to true. It loops
 * on a fresh read and a call to aaod_2.anj with true until that call returns true.
 */
package app.voice.playback;

import app.event2.WindowEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.egy_2;
import kotlinx.coroutines.flow.evp_2;

public final class TrueStateCollector implements FlowCollector {

    // 上层 ViewModel 实例，用于修改状态
    public final DubbingViewModel owner;

    public TrueStateCollector(DubbingViewModel owner) {
        this.owner = owner;
    }


    @Override
    public Object emit(Object hasFocus, Continuation continuation) {
        WindowEvent.WindowFocusChanged rawEvent = (WindowEvent.WindowFocusChanged) hasFocus;
        // A focus loss returns Unit with isRecording unchanged; nothing here sets it to false.
        if (rawEvent.hasFocus) {
            egy_2 recordingFlow = owner.isRecording;
            evp_2 stateFlow;
            Object expected;
            Object current;
            // 重试直到状态成功设为 true
            do {
                stateFlow = (evp_2) recordingFlow;
                // Reading again on every pass means each attempt uses the latest stored value as
                // its expected value.
                expected = current = stateFlow.getValue();
            } while (!kotlin.collections.aaod_2.anj((Boolean) current, true, stateFlow, expected));
        }
        return Unit.INSTANCE;
    }

}
