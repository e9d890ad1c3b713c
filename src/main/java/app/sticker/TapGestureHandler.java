/*
 * Pointer-input handler that runs a StickerDragLambda for each gesture in the scope. It hands that
 * lambda the captured floats, list, haptic feedback, UserProfileViewModel, MutableState and
 * StickerDeleteAreaBounds. All fields are set once at construction and only read here. Like other
 * suspending entry points, it returns the suspension marker unchanged, or Unit when done.
 */
package app.sticker;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import profile.UserProfileViewModel;

public final class TapGestureHandler implements PointerInputEventHandler {
    public final float f$0;
    public final float f$1;
    public final HapticFeedback f$2;
    public final UserProfileViewModel f$3;
    public final List f$4;
    public final MutableState f$5;
    public final float f$6;
    public final float f$7;
    public final StickerDeleteAreaBounds f$8;

    /**
     * Arguments are not stored in field order. The first float goes to f$0, the second and third
     * to f$6 and f$7, and the fourth to f$1. They are handed on in the order f$0, f$4, f$6, f$7,
     * f$1, so reordering either side changes which value the drag block sees.
     */
    public TapGestureHandler(float f, List list, float f2, float f3, float f4, HapticFeedback hapticFeedback, UserProfileViewModel userProfileViewModel, MutableState mutableState, StickerDeleteAreaBounds stickerDeleteAreaBounds) {
        this.f$0 = f;
        this.f$4 = list;
        this.f$6 = f2;
        this.f$7 = f3;
        this.f$1 = f4;
        this.f$2 = hapticFeedback;
        this.f$3 = userProfileViewModel;
        this.f$5 = mutableState;
        this.f$8 = stickerDeleteAreaBounds;
    }

    @Override // androidx.compose.ui.input.pointer.PointerInputEventHandler
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        StickerDeleteAreaBounds stickerDeleteAreaBounds = this.f$8;
        // A new StickerDragLambda is built on each invoke with a null continuation, but the same
        // MutableState instance is handed to each one.
        Object result = ForEachGestureKt.awaitEachGesture(pointerInputScope, new StickerDragLambda(this.f$0, this.f$4, this.f$6, this.f$7, this.f$1, this.f$2, this.f$3, this.f$5, stickerDeleteAreaBounds, null), continuation);
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
