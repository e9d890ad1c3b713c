/*
 * Installs a pointer input handler that loops over gestures with awaitEachGesture. Each gesture
 * runs a TapOutsideDismissLambda body built from the view model and three State holders captured
 * at construction.
 */
package ndwi;

import androidx.compose.foundation.gestures.ForEachGestureKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.input.pointer.PointerInputEventHandler;
import androidx.compose.ui.input.pointer.PointerInputScope;

import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class PressGestureHandler implements PointerInputEventHandler {
   public final HomeMainViewModel viewModel;
   public final State firstState;
   public final State secondState;
   public final State thirdState;

   public PressGestureHandler(HomeMainViewModel viewModel, State firstState, State secondState, State thirdState) {
      this.viewModel = viewModel;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
   }

   @Override
   public final Object invoke(PointerInputScope scope, Continuation continuation) {
      // awaitEachGesture repeats the body for each gesture while the coroutine stays active, so
      // this call usually suspends instead of returning.
      Object result = ForEachGestureKt.awaitEachGesture(scope, new TapOutsideDismissLambda(this.viewModel, this.firstState, this.secondState, this.thirdState, (Continuation)null), continuation);
      // COROUTINE_SUSPENDED is passed back unchanged so the caller resumes later, and any
      // completed result is replaced by Unit.
      return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
   }
}
