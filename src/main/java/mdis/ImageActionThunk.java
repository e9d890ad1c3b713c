/*
 * Holds a handler, a string and two state objects, and on a no-argument invoke passes them to one
 * of two RoleEditorScreenKt callbacks. An id of 0 calls onImageAction, and any other id calls
 * onImageActionCancel with the same arguments in the same order.
 */
package mdis;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ImageActionThunk implements Function0 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final Function2 handler;
   public final String text;
   public final State state;
   public final MutableState mutableState;

   /**
    * The id is the last parameter, after the four values it stores.
    */
   public ImageActionThunk(Function2 function, String s, State state, MutableState state1, int i) {
      this.id = i;
      this.handler = function;
      this.text = s;
      this.state = state;
      this.mutableState = state1;
   }

   @Override
   public final Object invoke() {
      switch (this.id) {
         case 0:
            return RoleEditorScreenKt.onImageAction(this.handler, this.text, this.state, this.mutableState);
         default:
            return RoleEditorScreenKt.onImageActionCancel(this.handler, this.text, this.state, this.mutableState);
      }
   }
}
