/*
 * Pointer-input handler that starts one of two per-gesture loops, chosen by classId. Both loops
 * receive the same three values: the screen density, a float state holding the drag offset, and a
 * state holding the dismiss action. On each invoke, awaitEachGesture gets a new gesture block
 * built from these values. The suspend result goes back to Compose unchanged when it is the
 * suspension marker.
 */
package app.report;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;
import androidx.compose.ui.unit.Density;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import share.ShareDragHandler;

public final class DragGestureHandler implements PointerInputEventHandler {
    /**
     * 0 selects DismissDragGesture. Any other value selects ShareDragHandler.
     */
    public final int classId;
    public final Density $density;
    /**
     * Shared with the gesture block, which can write the offset that the UI reads.
     */
    public final MutableFloatState $dragOffset;
    public final MutableState $onDismiss;

    public DragGestureHandler(Density density, MutableFloatState mutableFloatState, MutableState mutableState, int i) {
        this.classId = i;
        this.$density = density;
        this.$dragOffset = mutableFloatState;
        this.$onDismiss = mutableState;
    }

    @Override // androidx.compose.ui.input.pointer.PointerInputEventHandler
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        // Copied into locals so that both branches pass the same three values to their gesture
        // block.
        Density density = this.$density;
        MutableFloatState mutableFloatState = this.$dragOffset;
        MutableState mutableState = this.$onDismiss;
        switch (this.classId) {
            case 0:
                // A new block is made on each invoke, and its trailing continuation argument is
                // null.
                Object objAwaitEachGesture = ForEachGestureKt.awaitEachGesture(pointerInputScope, new DismissDragGesture(density, mutableFloatState, mutableState, null), continuation);
                // awaitEachGesture suspends: if it returns the suspension marker, that marker must
                // go back to the caller so the coroutine can resume. Any other result means the
                // loop finished, and Unit is returned.
                return objAwaitEachGesture == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objAwaitEachGesture : Unit.INSTANCE;
            // Covers every classId except 0, not only 1.
            default:
                Object objAwaitEachGesture2 = ForEachGestureKt.awaitEachGesture(pointerInputScope, new ShareDragHandler(density, mutableFloatState, mutableState, null), continuation);
                return objAwaitEachGesture2 == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? objAwaitEachGesture2 : Unit.INSTANCE;
        }
    }
}
