/*
 * Binds one MutableFloatState to a Kotlin Function2 so the same float state can be fed from three
 * gesture or animation callbacks, chosen by kind. Kind 0 takes a pointer change and a drag amount,
 * and kind 1 takes two floats. Any other kind takes a pointer change and an Offset. Each branch
 * casts its two arguments to those types and passes them, with the state, to a helper.
 */
package feed.widget;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.jvm.functions.Function2;

import brarotia.stage.StickerStageAnimator;
import app.event3.DismissDragHandler;

public final class FloatStateFunction2 implements Function2 {
    public final int kind;
    /**
     * Passed as the same object to every helper rather than read here, so each branch works on one
     * shared state.
     */
    public final MutableFloatState offsetState;

    public FloatStateFunction2(MutableFloatState offsetState, int kind) {
        this.kind = kind;
        this.offsetState = offsetState;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                PointerInputChange change = (PointerInputChange) first;
                float dragAmount = ((Float) second).floatValue();
                return SwipeDragHandler.handleDrag(this.offsetState, change, dragAmount);
            }
            case 1: {
                // Argument types depend on kind: this branch wants a Float first, where kind 0
                // wants a PointerInputChange. Pairing a callback with the wrong kind fails with
                // ClassCastException.
                float value = ((Float) first).floatValue();
                float velocity = ((Float) second).floatValue();
                return StickerStageAnimator.updateStageValue(this.offsetState, value, velocity);
            }
            default: {
                PointerInputChange change = (PointerInputChange) first;
                Offset offset = (Offset) second;
                return DismissDragHandler.onDragOffset(this.offsetState, change, offset);
            }
        }
    }
}
