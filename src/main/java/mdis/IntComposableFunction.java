/*
 * Takes two Integer arguments and passes them on, together with a stored handler, view model,
 * state and string, to a position or offset callback in RoleEditorScreenKt. The constructor sets
 * the id: the (State, String) parameter order gives 1 and onOffsetChanged, and the (String, State)
 * order gives 0 and onPositionChanged.
 */
package mdis;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function2;

public final class IntComposableFunction implements Function2 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final Function2 handler;
   public final RoleEditorViewModel viewModel;
   public final State state;
   public final String text;

   public IntComposableFunction(Function2 handler, RoleEditorViewModel viewModel, State state, String text) {
      this.id = 1;
      this.handler = handler;
      this.viewModel = viewModel;
      this.state = state;
      this.text = text;
   }

   public IntComposableFunction(Function2 handler, RoleEditorViewModel viewModel, String text, State state) {
      this.id = 0;
      this.handler = handler;
      this.viewModel = viewModel;
      this.text = text;
      this.state = state;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      // Both arguments are unboxed before the switch, so a null argument throws no matter which id
      // is set.
      int first = (Integer) var1;
      int second = (Integer) var2;
      switch (this.id) {
         case 0:
            return RoleEditorScreenKt.onPositionChanged(this.handler, this.viewModel, this.state, this.text, first, second);
         default:
            return RoleEditorScreenKt.onOffsetChanged(this.handler, this.viewModel, this.state, this.text, first, second);
      }
   }
}
