/*
 * A pointer-input handler that loops with awaitEachGesture and hands each gesture to one block
 * built from the slop multiplier, group key and tap callback. Because invoke suspends, it returns
 * either the coroutine-suspended marker or Unit once the loop ends.
 */
package feed.widget;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;

public final class TapGestureHandler implements PointerInputEventHandler {
    public final float $slopMultiplier;
    public final String $groupKey;
    public final Function0<Unit> $onTap;

    public TapGestureHandler(float slopMultiplier, String groupKey, Function0<Unit> onTap) {
        this.$slopMultiplier = slopMultiplier;
        this.$groupKey = groupKey;
        this.$onTap = onTap;
    }

    @Override // androidx.compose.ui.input.pointer.PointerInputEventHandler
    public final Object invoke(PointerInputScope pointerInputScope, Continuation<? super Unit> continuation) {
        Function0<Unit> onTap = this.$onTap;
        float slopMultiplier = this.$slopMultiplier;
        String groupKey = this.$groupKey;
        // The block is built once per invoke with the values in constructor order, so every
        // gesture in the loop sees the same multiplier, key and callback.
        Object result = ForEachGestureKt.awaitEachGesture(pointerInputScope,
                new SwipeGuideLayoutKt$SwipeGuideOverlay$1$1(slopMultiplier, groupKey, onTap, null), continuation);
        // The suspended marker is returned unchanged so the caller can resume later; any other
        // result means the loop finished.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
