/*
 * Handles each home-key event by setting the owner's isRecording state to false. It rereads the
 * value and passes it with false to aaod_2.anj until that call returns true.
 */
package app.voice.playback;

import app.event2.WindowEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.egy_2;
import kotlinx.coroutines.flow.evp_2;

public final class HomeKeyCollector implements FlowCollector {

    // 上层 ViewModel 实例，用于修改状态
    public final DubbingViewModel owner;

    public HomeKeyCollector(DubbingViewModel owner) {
        this.owner = owner;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // Only the cast matters here: a value of another type throws ClassCastException, and the
        // event's contents are never read.
        WindowEvent.HomeKeyPressed event = (WindowEvent.HomeKeyPressed) value;
        // 处理 HomeKeyPressed
        egy_2 recordingFlow = owner.isRecording;
        evp_2 stateFlow;
        Object expected;
        Object current;
        // 重试直到状态成功设为 false
        do {
            stateFlow = (evp_2) recordingFlow;
            // The value read must be a Boolean, or the cast inside the loop condition throws.
            expected = current = stateFlow.getValue();
        } while (!kotlin.collections.aaod_2.anj((Boolean) current, false, stateFlow, expected));
        return Unit.INSTANCE;
    }

}
