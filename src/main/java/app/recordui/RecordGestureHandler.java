/*
 * Pointer-input handler that loops over gestures with awaitEachGesture. It hands each gesture to a
 * new RecordingGestureHandler that shares this handler's CloneVoiceViewModel, haptic feedback,
 * scope, cancel callback and three MutableState holders, so gesture handling can read and write
 * those states.
 */
package app.recordui;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.bijq_2;

import org.jetbrains.annotations.NotNull;

import valnetro.CloneVoiceViewModel;

public final class RecordGestureHandler implements PointerInputEventHandler {

    @NotNull
    public final CloneVoiceViewModel gestureState;

    @NotNull
    public final HapticFeedback hapticFeedback;

    @NotNull
    public final bijq_2 scope;

    @NotNull
    public final Function0<Unit> onCancel;

    @NotNull
    public final MutableState pressState;

    @NotNull
    public final MutableState dragState;

    @NotNull
    public final MutableState cancelState;

    /**
     * The parameters are stored under different names: pressStartY becomes pressState,
     * pressDragAway becomes dragState, and pressDragX becomes cancelState.
     */
    public RecordGestureHandler(@NotNull CloneVoiceViewModel state, @NotNull HapticFeedback feedback, @NotNull bijq_2 scope,
                                @NotNull Function0<Unit> onPressCancel, @NotNull MutableState pressStartY,
                                @NotNull MutableState pressDragAway, @NotNull MutableState pressDragX) {
        this.gestureState = state;
        this.hapticFeedback = feedback;
        this.scope = scope;
        this.onCancel = onPressCancel;
        this.pressState = pressStartY;
        this.dragState = pressDragAway;
        this.cancelState = pressDragX;
    }

    @Override
    public final Object invoke(@NotNull PointerInputScope $this$pointerInput, @NotNull Continuation<? super Unit> $completion) {
        // 每一次手势都交给录音手势处理逻辑
        Object result = ForEachGestureKt.awaitEachGesture($this$pointerInput, new RecordingGestureHandler(this.gestureState, this.hapticFeedback, this.scope, this.onCancel, this.pressState, this.dragState, this.cancelState, null), $completion);
        // Returns the suspension marker while gestures are still awaited, and Unit if the loop
        // ever returns normally.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
