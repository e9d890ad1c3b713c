/*
 * Installs a pointer-input handler that converts the card and sticker sizes from dp to pixels. It
 * then loops over gestures with awaitEachGesture, handing each one to a block built from those
 * pixel sizes, the captured list and the callback. The invoke runs in continuation-passing form:
 * it returns the suspension marker while waiting and Unit once the loop ends.
 */
package app.sticker;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;

import app.profile.OcLayoutParams;

public final class LongPressGestureHandler implements PointerInputEventHandler {
    public final OcLayoutParams f$0;
    public final float f$1;
    public final Function0 f$2;
    public final List f$3;

    public LongPressGestureHandler(OcLayoutParams ocLayoutParams, float f, List list, Function0 function0) {
        this.f$0 = ocLayoutParams;
        this.f$1 = f;
        this.f$3 = list;
        this.f$2 = function0;
    }

    @Override // androidx.compose.ui.input.pointer.PointerInputEventHandler
    public final Object invoke(PointerInputScope pointerInputScope, Continuation continuation) {
        OcLayoutParams ocLayoutParams = this.f$0;
        // Sizes are converted on each invoke with the density of the current PointerInputScope,
        // not fixed at construction.
        float cardWidthPx = pointerInputScope.toPx_0680j_4(ocLayoutParams.ocCardWidth);
        float cardHeightPx = pointerInputScope.toPx_0680j_4(ocLayoutParams.ocCardHeight);
        float stickerSizePx = pointerInputScope.toPx_0680j_4(ocLayoutParams.stickerSize);
        // Horizontal space left on each side of the card
        float horizontalInset = (this.f$1 - cardWidthPx) / 2.0F;
        // The gesture block is built with a null continuation; awaitEachGesture runs it again for
        // every new gesture.
        Object result = ForEachGestureKt.awaitEachGesture(pointerInputScope, new OcProfileHeaderKt$swipeUpToClose$2$1$1(horizontalInset, this.f$3, cardWidthPx, cardHeightPx, stickerSizePx, this.f$2, null), continuation);
        // The suspension marker must be passed straight back so the coroutine machinery can resume
        // this call later.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
