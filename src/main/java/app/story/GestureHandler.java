/*
 * Supplies pointer input handling for a Compose modifier. One MutableState is shared between two
 * gesture detectors, chosen by actionKind. Kind 0 runs a HorizontalDragDetector inside
 * awaitPointerEventScope. Any other kind runs a DragGestureHandler for each gesture through
 * awaitEachGesture.
 */
package app.story;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.AwaitPointerEventScope;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import app.comic.actions.DragGestureHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

public final class GestureHandler implements PointerInputEventHandler {
   public final int actionKind;
   /**
    * Handed to whichever detector runs, so the gesture result reaches the composable through this
    * state.
    */
   public final MutableState state;

   public GestureHandler(MutableState state, int actionKind) {
      this.actionKind = actionKind;
      this.state = state;
   }

   @Override
   public final Object invoke(PointerInputScope $this$pointerInput, Continuation $completion) {
      Object result;
      switch (this.actionKind) {
         case 0:
            HorizontalDragDetector detector = new HorizontalDragDetector(this.state);
            result = $this$pointerInput.awaitPointerEventScope((Function2<AwaitPointerEventScope, Continuation<? super Unit>, Object>) (pointerScope, cont) -> detector.detect(pointerScope, cont), $completion);
            // If the call suspends, the COROUTINE_SUSPENDED marker must be passed back as is so
            // that the coroutine resumes later. Only a completed call is turned into Unit.
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
         default:
            // The second DragGestureHandler constructor argument is passed as null.
            result = ForEachGestureKt.awaitEachGesture($this$pointerInput, new DragGestureHandler(this.state, null), $completion);
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
      }
   }
}
