/*
 * Pointer input handler that, each time it is invoked, starts Compose's awaitEachGesture loop with
 * a new DragGestureHandler built from all the captured values. The constructor takes a touch slop,
 * a coroutine scope, two MutableStates, three MutableFloatStates, a Pair, a List and two
 * MutableIntStates, and invoke forwards them unchanged. As a result, the per-gesture handler reads
 * and writes the same state holders the caller passed in. invoke follows the Kotlin suspend
 * convention: it returns COROUTINE_SUSPENDED while the loop waits and Unit once it completes.
 */
package app.gesture;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.bijq_2;

public final class PointerGestureHandler implements PointerInputEventHandler {
    /**
     * All eleven fields are fixed at construction and passed, in this order, to each new
     * DragGestureHandler.
     */
    public final float touchSlop;
    public final bijq_2 coroutineScope;
    public final MutableState offsetState;
    public final MutableState pressedState;
    public final MutableFloatState scaleState;
    public final MutableFloatState rotationState;
    public final MutableFloatState zoomState;
    public final Pair bounds;
    public final List pointers;
    public final MutableIntState activePointerCount;
    public final MutableIntState gestureCount;

    public PointerGestureHandler(float f, bijq_2 coroutineScope1, MutableState mutableState, MutableState mutableState2, MutableFloatState mutableFloatState, MutableFloatState mutableFloatState2, MutableFloatState mutableFloatState3, Pair pair, List list, MutableIntState mutableIntState, MutableIntState mutableIntState2) {
        this.touchSlop = f;
        this.coroutineScope = coroutineScope1;
        this.offsetState = mutableState;
        this.pressedState = mutableState2;
        this.scaleState = mutableFloatState;
        this.rotationState = mutableFloatState2;
        this.zoomState = mutableFloatState3;
        this.bounds = pair;
        this.pointers = list;
        this.activePointerCount = mutableIntState;
        this.gestureCount = mutableIntState2;
    }

    @Override
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        // Fields are read into locals before the handler is built. The state holders are shared
        // references, so writes made during a gesture reach whoever else holds them.
        MutableIntState mutableIntState = this.gestureCount;
        float f = this.touchSlop;
        bijq_2 coroutineScope1 = this.coroutineScope;
        MutableState mutableState = this.offsetState;
        MutableState mutableState2 = this.pressedState;
        MutableFloatState mutableFloatState = this.scaleState;
        MutableFloatState mutableFloatState2 = this.rotationState;
        MutableFloatState mutableFloatState3 = this.zoomState;
        Pair pair = this.bounds;
        List list = this.pointers;
        MutableIntState mutableIntState2 = this.activePointerCount;
        // Although the local names are swapped, the arguments follow constructor order,
        // activePointerCount and then gestureCount, with a trailing null. awaitEachGesture runs
        // the block once per gesture.
        Object awaitEachGesture = ForEachGestureKt.awaitEachGesture(pointerInputScope, new DragGestureHandler(f, coroutineScope1, mutableState, mutableState2, mutableFloatState, mutableFloatState2, mutableFloatState3, pair, list, mutableIntState2, mutableIntState, null), continuation);
        // The suspended marker must be passed back unchanged so the caller resumes later;
        // returning Unit here would report the handler as finished early.
        if (awaitEachGesture == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return awaitEachGesture;
        }
        return Unit.INSTANCE;
    }
}
