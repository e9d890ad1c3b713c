/*
 * Runs a press-to-record gesture loop on a Compose element. The constructor stores haptics, a
 * listener, a coroutine scope, two callbacks and three mutable states. invoke passes all of them
 * to AsrButtonPressHandlerKt.handleAsrPress once per gesture through awaitEachGesture. The states
 * are only forwarded here, never reset, so their values carry from one gesture to the next.
 */
package app.asr;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.ui.input.pointer.AwaitPointerEventScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * 录音手势处理类
 */
public final class RecordGestureHandler implements PointerInputEventHandler {
    public final HapticFeedback haptic;
    public final RecordGestureCallback listener;
    public final CoroutineScope scope;
    public final Function0 onCancel;
    public final Function2 onGesture;
    /**
     * These three states are owned by the caller and shared with handleAsrPress, which reads and
     * writes them.
     */
    public final MutableState pressed;
    public final MutableState dragging;
    public final MutableState active;

    public RecordGestureHandler(HapticFeedback haptic, RecordGestureCallback listener, CoroutineScope scope, Function0 onCancel, Function2 onGesture, MutableState pressed, MutableState dragging, MutableState active) {
        this.haptic = haptic;
        this.listener = listener;
        this.scope = scope;
        this.onCancel = onCancel;
        this.onGesture = onGesture;
        this.pressed = pressed;
        this.dragging = dragging;
        this.active = active;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation<? super Unit> continuation) {
        Object result;
        HapticFeedback hapticFeedback = this.haptic;
        RecordGestureCallback recordGestureCallback = this.listener;
        CoroutineScope coroutineScope = this.scope;
        Function0 cancelCallback = this.onCancel;
        Function2 gestureCallback = this.onGesture;
        MutableState pressedState = this.pressed;
        MutableState draggingState = this.dragging;
        MutableState activeState = this.active;
        // The arguments follow handleAsrPress's own order, which differs from the constructor's,
        // so keep the positions aligned when either signature changes.
        Function2 gestureHandler = (Function2<AwaitPointerEventScope, Continuation<? super Unit>, Object>) (pointerScope, cont) -> AsrButtonPressHandlerKt.handleAsrPress(pointerScope, hapticFeedback, recordGestureCallback, coroutineScope, pressedState, cancelCallback, gestureCallback, draggingState, activeState, cont);
        // awaitEachGesture restarts the lambda after every gesture. When it suspends it returns
        // the suspension marker, which must be passed back unchanged so the coroutine can resume;
        // otherwise Unit signals completion.
        if (ForEachGestureKt.awaitEachGesture(pointerInputScope, gestureHandler, continuation) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            result = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        } else {
            result = Unit.INSTANCE;
        }

        return result;
    }
}
