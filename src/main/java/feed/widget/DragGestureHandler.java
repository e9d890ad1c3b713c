/*
 * A pointer-input handler that reads the touch slop and then loops with awaitEachGesture. Each
 * gesture goes to one gesture block built from the captured dragging, press, transparency,
 * translation, width and expand-progress states, the progress width and the player callback.
 * Because invoke suspends, it returns either the coroutine-suspended marker or Unit once the loop
 * ends.
 */
package feed.widget;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import app.player.callback.PlayerCallback;

public final class DragGestureHandler implements PointerInputEventHandler {
    public final State $draggingState;
    public final State $isPressed$delegate;
    public final float $progressWidth;
    public final State $isTransparent$delegate;
    public final PlayerCallback $playerState;
    public final State $topTranslation$delegate;
    public final MutableState $width;
    public final MutableState $expandProgress$delegate;

    public DragGestureHandler(State draggingState, State isPressed, float progressWidth, State isTransparent, PlayerCallback playerCallback, State topTranslation, MutableState width, MutableState expandProgress) {
        this.$draggingState = draggingState;
        this.$isPressed$delegate = isPressed;
        this.$progressWidth = progressWidth;
        this.$isTransparent$delegate = isTransparent;
        this.$playerState = playerCallback;
        this.$topTranslation$delegate = topTranslation;
        this.$width = width;
        this.$expandProgress$delegate = expandProgress;
    }

    @Override // androidx.compose.ui.input.pointer.PointerInputEventHandler
    public final Object invoke(PointerInputScope pointerInputScope, Continuation<? super Unit> continuation) {
        // Read from this scope's view configuration once per invoke; the block is built once with
        // this value, so every gesture in the loop uses the same slop.
        float touchSlop = pointerInputScope.getViewConfiguration().getTouchSlop();
        MutableState expandProgress = this.$expandProgress$delegate;
        State draggingState = this.$draggingState;
        State isPressed = this.$isPressed$delegate;
        float progressWidth = this.$progressWidth;
        State isTransparent = this.$isTransparent$delegate;
        PlayerCallback playerCallback = this.$playerState;
        State topTranslation = this.$topTranslation$delegate;
        MutableState width = this.$width;
        // The block takes the values in a different order from the constructor: touch slop is
        // third, after isPressed, and expandProgress is last. Reordering either list must keep the
        // two in step.
        Object result = ForEachGestureKt.awaitEachGesture(pointerInputScope,
                new StabilitySlidingContainerKt$DragAndTapLayer$11$1$2$1(draggingState, isPressed, touchSlop, progressWidth, isTransparent, playerCallback, topTranslation, width, expandProgress, null),
                continuation);
        // A suspended result is handed back unchanged so the caller can resume later; any other
        // result means the gesture loop has finished, and Unit is returned.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
