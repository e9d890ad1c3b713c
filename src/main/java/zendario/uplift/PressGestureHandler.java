/*
 * Acts as a pointer-input handler that runs a PressGestureCoroutine inside awaitPointerEventScope
 * each time it is invoked. It holds an ASR view model, two int limits, an event callback, a finish
 * action, a float offset state and six MutableStates. All of these are handed to each coroutine it
 * creates. The state objects are shared by reference with whoever built this handler, so the
 * coroutine's writes to them can be seen from outside.
 */
package zendario.uplift;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.asr.AsrViewModel;

public final class PressGestureHandler implements PointerInputEventHandler {
   public final AsrViewModel viewModel;
   public final int firstLimit;
   public final int secondLimit;
   public final Function1 onEvent;
   public final Function0 onFinish;
   public final MutableFloatState offsetState;
   public final MutableState firstState;
   public final MutableState secondState;
   public final MutableState thirdState;
   public final MutableState fourthState;
   public final MutableState fifthState;
   public final MutableState sixthState;

   public PressGestureHandler(AsrViewModel viewModel, int firstLimit, int secondLimit, Function1 onEvent, Function0 onFinish, MutableFloatState offsetState, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState, MutableState sixthState) {
      this.viewModel = viewModel;
      this.firstLimit = firstLimit;
      this.secondLimit = secondLimit;
      this.onEvent = onEvent;
      this.onFinish = onFinish;
      this.offsetState = offsetState;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
      this.fifthState = fifthState;
      this.sixthState = sixthState;
   }

   @Override
   public final Object invoke(PointerInputScope scope, Continuation continuation) {
      // Builds a new coroutine on each invoke from the same final fields, so every run works on
      // the same shared state objects.
      Object result = scope.awaitPointerEventScope(new PressGestureCoroutine(this.viewModel, this.firstLimit, this.secondLimit,
            this.onEvent, this.onFinish, this.offsetState, this.firstState, this.secondState, this.thirdState,
            this.fourthState, this.fifthState, this.sixthState, null), continuation);
      // If the pointer scope suspends, the COROUTINE_SUSPENDED marker must be returned unchanged
      // so that the coroutine machinery can resume the call later. Only when the call completes at
      // once is Unit returned.
      if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
         return result;
      }
      return Unit.INSTANCE;
   }
}
