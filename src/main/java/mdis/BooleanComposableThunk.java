/*
 * Holds two flags, three actions and a flags int, and on invoke passes them with the Composer and
 * change mask to one of two RoleEditorDialogsKt composables. An id of 0 calls optionsContent, and
 * any other value calls optionsContentExpanded with the same arguments.
 */
package mdis;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BooleanComposableThunk implements Function2 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final boolean firstFlag;
   public final boolean secondFlag;
   public final Function0 firstAction;
   public final Function0 secondAction;
   public final Function0 thirdAction;
   public final int flags;

   /**
    * Of the two trailing ints, the first becomes flags and the last becomes id, so swapping them
    * silently selects a different target.
    */
   public BooleanComposableThunk(boolean z, boolean z1, Function0 function, Function0 function1, Function0 function2, int i, int i1) {
      this.id = i1;
      this.firstFlag = z;
      this.secondFlag = z1;
      this.firstAction = function;
      this.secondAction = function1;
      this.thirdAction = function2;
      this.flags = i;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      switch (this.id) {
         case 0: {
            Composer composer = (Composer) var1;
            // The second argument must be a boxed Integer, because unboxing a null throws
            // NullPointerException.
            int changed = (Integer) var2;
            return RoleEditorDialogsKt.optionsContent(this.firstFlag, this.secondFlag, this.firstAction, this.secondAction, this.thirdAction, this.flags, composer, changed);
         }
         default: {
            Composer composer = (Composer) var1;
            int changed = (Integer) var2;
            return RoleEditorDialogsKt.optionsContentExpanded(this.firstFlag, this.secondFlag, this.firstAction, this.secondAction, this.thirdAction, this.flags, composer, changed);
         }
      }
   }
}
