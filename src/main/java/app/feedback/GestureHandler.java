/*
 * A two-argument function object that forwards to one of two handlers chosen by variant. Both
 * handlers receive the two captured MutableState values first.
 */
package app.feedback;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.input.pointer.PointerInputChange;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.share.ShareRequest;
import webview.WebViewPage;

public final class GestureHandler implements Function2 {
   // Selects which of the two handlers this instance forwards to.
   public final int variant;
   public final MutableState dragState;
   public final MutableState sizeState;

   public GestureHandler(MutableState dragState, MutableState sizeState, int variant) {
      this.variant = variant;
      this.dragState = dragState;
      this.sizeState = sizeState;
   }

   @Override
   public final Object invoke(Object first, Object second) {
      // Variant 0 casts the arguments to a PointerInputChange and an Offset, passes on the
      // Offset's packed value, and returns Unit. Any other variant casts them to a ShareRequest
      // and a Function1 and returns bindTitle's result. Arguments of the wrong type throw
      // ClassCastException.
      switch (this.variant) {
         case 0:
            SwipeDismissPointerHandler.Companion.onDragChange(this.dragState, this.sizeState, (PointerInputChange)first, ((Offset)second).getPackedValue());
            return Unit.INSTANCE;
         default:
            return WebViewPage.bindTitle(this.dragState, this.sizeState, (ShareRequest)first, (Function1)second);
      }
   }
}
