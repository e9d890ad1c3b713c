/*
 * Supplies a PointerInputEventHandler that installs one of four gesture detectors on a
 * PointerInputScope, chosen by branch. Three constructors fill the same three fields with
 * different types. The first takes a caller-chosen branch and three States, the second fixes
 * branch 1 for the long-press reset, and the third fixes branch 3 for pinch zoom with an error
 * listener and haptic feedback. invoke() casts the fields back and builds the detector block with
 * a null continuation. It then runs that block either per gesture through awaitEachGesture or once
 * inside awaitPointerEventScope.
 */
package app.globalchat;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.hapticfeedback.HapticFeedback;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import app.player.callback.PlayerErrorListener;
import app.story.LongPressResetHandler;
import feed.widget.PagerFlingDetector;
import feed.widget.PinchZoomGesture;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class GestureHandler implements PointerInputEventHandler {
   // selects which gesture detector invoke() installs
   public final int branch ;
   public final State firstState ;
   public final Object secondState ;
   public final Object thirdState ;

   /**
    * Parameters arrive in first, third, second order, the same order the branch 0 and branch 2
    * blocks receive them in invoke(). This constructor serves branches 0 and 2: branch 0 casts all
    * three to MutableState and so needs mutable states, while branch 2 reads them as plain State.
    */
   public GestureHandler(State firstState, State thirdState, State secondState, int branch) {
      this.branch  = branch;
      this.firstState  = firstState;
      this.thirdState  = thirdState;
      this.secondState  = secondState;
   }

   /**
    * Long-press constructor with branch fixed at 1. firstState and thirdState must be mutable
    * because invoke() casts them to MutableState, while secondState may be any State.
    */
   public GestureHandler(MutableState firstState, State secondState, MutableState thirdState) {
      this.branch  = 1;
      this.secondState  = secondState;
      this.firstState  = firstState;
      this.thirdState  = thirdState;
   }

   /**
    * Pinch-zoom constructor with branch fixed at 3. errorListener goes into thirdState and
    * hapticFeedback into secondState, the slots the default case reads them back from.
    */
   public GestureHandler(PlayerErrorListener errorListener, HapticFeedback hapticFeedback, MutableState firstState) {
      this.branch  = 3;
      this.thirdState  = errorListener;
      this.secondState  = hapticFeedback;
      this.firstState  = firstState;
   }

   @Override
   public final Object invoke(PointerInputScope scope, Continuation continuation) {
      switch(this.branch ) {
         case 0: {
            MutableState first = (MutableState)this.firstState ;
            MutableState third = (MutableState)this.thirdState ;
            MutableState second = (MutableState)this.secondState ;
            // awaitEachGesture reruns this block for every new gesture while the coroutine stays
            // active, so the block itself handles only one gesture at a time.
            InputPanelTouchSuspendLambda block = new InputPanelTouchSuspendLambda(first, third, second, (Continuation)null);
            Object result = ForEachGestureKt.awaitEachGesture(scope, block, continuation);
            // If the detector suspended, the COROUTINE_SUSPENDED marker must be returned as is so
            // the caller knows to wait. Any completed result is replaced by Unit, the value this
            // handler reports.
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
               result = Unit.INSTANCE;
            }

            return result;
         }
         case 1: {
            State second = (State)this.secondState ;
            MutableState first = (MutableState)this.firstState ;
            MutableState third = (MutableState)this.thirdState ;
            LongPressResetHandler block = new LongPressResetHandler(second, first, third, (Continuation)null);
            // Unlike the other branches, this block runs once inside a single
            // awaitPointerEventScope, and this handler does not restart it after it returns.
            Object result = scope.awaitPointerEventScope(block, continuation);
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
               result = Unit.INSTANCE;
            }

            return result;
         }
         case 2: {
            // Touch slop and minimum fling velocity are read from the scope's ViewConfiguration on
            // each invoke, so the fling detector uses the current device's thresholds rather than
            // fixed numbers.
            float touchSlop = scope.getViewConfiguration().getTouchSlop();
            float minimumFlingVelocity = scope.getViewConfiguration().getMinimumFlingVelocity();
            State third = (State)this.thirdState ;
            State second = (State)this.secondState ;
            State first = this.firstState ;
            PagerFlingDetector block = new PagerFlingDetector(first, touchSlop, third, second, minimumFlingVelocity, (Continuation)null);
            Object result = ForEachGestureKt.awaitEachGesture(scope, block, continuation);
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
               result = Unit.INSTANCE;
            }

            return result;
         }
         default: {
            PlayerErrorListener errorListener = (PlayerErrorListener)this.thirdState ;
            HapticFeedback hapticFeedback = (HapticFeedback)this.secondState ;
            MutableState first = (MutableState)this.firstState ;
            PinchZoomGesture block = new PinchZoomGesture(errorListener, hapticFeedback, first, (Continuation)null);
            Object result = ForEachGestureKt.awaitEachGesture(scope, block, continuation);
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
               result = Unit.INSTANCE;
            }

            return result;
         }
      }
   }
}
