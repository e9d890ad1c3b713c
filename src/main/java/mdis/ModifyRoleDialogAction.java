/*
 * Holds a submit handler, the role editor view model, a FocusManager, a string, a State and two
 * callbacks. On invoke it passes all seven to a dialog callback in RoleEditorScreenKt. An id of 0
 * picks onDialogConfirm and any other value picks onDialogDismiss. Both receive the arguments in
 * the same order as the constructor.
 */
package mdis;

import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ModifyRoleDialogAction implements Function0 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final Function2 onSubmit;
   public final RoleEditorViewModel viewModel;
   public final FocusManager focusManager;
   public final String text;
   public final State state;
   public final Function1 firstCallback;
   public final Function1 secondCallback;

   /**
    * The id comes last, after the seven values it stores.
    */
   public ModifyRoleDialogAction(Function2 function, RoleEditorViewModel viewModel, FocusManager manager, String s, State state,
         Function1 function1, Function1 function2, int i) {
      this.id = i;
      this.onSubmit = function;
      this.viewModel = viewModel;
      this.focusManager = manager;
      this.text = s;
      this.state = state;
      this.firstCallback = function1;
      this.secondCallback = function2;
   }

   @Override
   public final Object invoke() {
      switch (this.id) {
         case 0:
            return RoleEditorScreenKt.onDialogConfirm(this.onSubmit, this.viewModel, this.focusManager, this.text, this.state, this.firstCallback, this.secondCallback);
         default:
            return RoleEditorScreenKt.onDialogDismiss(this.onSubmit, this.viewModel, this.focusManager, this.text, this.state, this.firstCallback, this.secondCallback);
      }
   }
}
