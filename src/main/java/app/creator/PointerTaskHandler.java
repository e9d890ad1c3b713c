/*
 * Pointer-input handler whose behavior is chosen by the kind fixed at construction. Kind 0 hands a
 * Function0 target to cqgm_2, and kind 1 hands a State target to PressStateCollector; each then
 * awaits pointer events. Any other kind reads imageCardParams from a StoryFeedCardUiState target
 * and passes them to TapWithinBoundsDetector. The target is cast by kind, so a mismatched pair
 * throws ClassCastException on the first invoke.
 */
package app.creator;

import androidx.compose.runtime.State;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;
import androidx.core.view.cqgm_2;

import app.model2.FeedLayoutParam;
import app.story.PressStateCollector;
import app.story.StoryFeedCardUiState;
import app.story.TapWithinBoundsDetector;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;

public final class PointerTaskHandler implements PointerInputEventHandler {
    public final Object target;
    public final int kind;

    public PointerTaskHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke(PointerInputScope scope, Continuation<? super Unit> continuation) {
      Object result;
      switch (this.kind) {
         case 0:
            result = scope.awaitPointerEventScope(
                    new cqgm_2((Function0)this.target, null, 1), continuation);
            // A COROUTINE_SUSPENDED marker must be returned unchanged so the caller can resume
            // later. Any finished result is replaced by Unit.
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
         case 1:
            result = scope.awaitPointerEventScope(new PressStateCollector((State)this.target, null), continuation);
            return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
         default:
            FeedLayoutParam params = ((StoryFeedCardUiState)this.target).imageCardParams;
            // With no layout params this returns Unit at once and awaits no pointer events.
            if (params == null) {
               result = Unit.INSTANCE;
            } else {
               result = scope.awaitPointerEventScope(new TapWithinBoundsDetector(params, null), continuation);
               if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                  return result;
               }

               result = Unit.INSTANCE;
            }

            return result;
      }
   }
}
