/*
 * On each window focus event that reports focus, sets the owner's interceptFlow state to true. It
 * rereads the value and calls aaod_2.anj with it and true until that call returns true.
 */
package app.dubbing3;

import app.event2.WindowEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.egy_2;
import kotlinx.coroutines.flow.evp_2;

public final class TrueStateCollector implements FlowCollector {

    // 上层 ViewModel 实例，用于修改状态方法
    public final VoiceTrialViewModel owner;

    public TrueStateCollector(VoiceTrialViewModel viewModel) {
        this.owner = viewModel;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        WindowEvent.WindowFocusChanged windowFocusChanged = (WindowEvent.WindowFocusChanged) value;
        // Losing focus leaves the state untouched; this collector never writes false.
        if (windowFocusChanged.hasFocus) {
            egy_2 interceptFlow = owner.interceptFlow;
            evp_2 stateFlow;
            Object expected;
            Object current;
            // 重试直到状态成功设为 true
            do {
                stateFlow = (evp_2) interceptFlow;
                // Each retry rereads the value, so a change made by another caller between
                // attempts becomes the expected value on the next pass.
                expected = current = stateFlow.getValue();
            } while (!kotlin.collections.aaod_2.anj((Boolean) current, true, stateFlow, expected));
        }
        return Unit.INSTANCE;
    }

}
