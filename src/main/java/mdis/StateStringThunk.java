/*
 * Holds two callbacks, the role editor view model, a string and a State, and on invoke passes them
 * unchanged to a RoleEditorScreenKt input callback. An id of 0 calls onInputConfirm, and any other
 * id calls onInputReset.
 */
package mdis;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateStringThunk implements Function0 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final Function1 firstCallback;
   public final Function1 secondCallback;
   public final RoleEditorViewModel viewModel;
   public final String text;
   public final State state;

   /**
    * The final int is the id, and the other arguments reach the target in the order they are given
    * here.
    */
   public StateStringThunk(Function1 function, Function1 function1, RoleEditorViewModel viewModel, String s, State state, int i) {
      this.id = i;
      this.firstCallback = function;
      this.secondCallback = function1;
      this.viewModel = viewModel;
      this.text = s;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.id) {
         case 0:
            return RoleEditorScreenKt.onInputConfirm(this.firstCallback, this.secondCallback, this.viewModel, this.text, this.state);
         default:
            return RoleEditorScreenKt.onInputReset(this.firstCallback, this.secondCallback, this.viewModel, this.text, this.state);
      }
   }
}
