/*
 * Binds the six arguments shared by four image action buttons so the chosen button call can run
 * later as a Function0. The six are a Function1, an int, two flags, a Function0 and a Function2.
 * Branch 0 calls retry, 1 undo, 2 secondary, and any other value delete. Each target receives the
 * fields in the same order.
 */
package app.globalchat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SwitchThunk0 implements Function0 {
   // selects which target invoke() calls
   public final int branch ;
   public final Function1 function1 ;
   public final int intArg ;
   public final boolean flagA ;
   public final boolean flagB ;
   public final Function0 function0 ;
   public final  Function2 function2 ;

   public SwitchThunk0(Function1 function1, int intArg, boolean flagA, boolean flagB, Function0 function0, Function2 function2, int branch) {
      this.branch  = branch;
      this.function1  = function1;
      this.intArg  = intArg;
      this.flagA  = flagA;
      this.flagB  = flagB;
      this.function0  = function0;
      this.function2  = function2;
   }

   @Override
   public final Object invoke() {
      int branch = this.branch ;
      Function0 function0 = this.function0 ;
      Function2 function2 = this.function2 ;
      Function1 function1 = this.function1 ;
      int intArg = this.intArg ;
      boolean flagA = this.flagA ;
      boolean flagB = this.flagB ;
      switch(branch) {
         case 0:
            return ChatInputBarKt.imageActionRetryButton(function1, intArg, flagA, flagB, function0, function2);
         case 1:
            return ChatInputBarKt.imageActionUndoButton(function1, intArg, flagA, flagB, function0, function2);
         case 2:
            return ChatInputBarKt.imageActionSecondaryButton(function1, intArg, flagA, flagB, function0, function2);
         // Branch 3 and any unlisted value, negatives included, call the delete button.
         default:
            return ChatInputBarKt.imageActionDeleteButton(function1, intArg, flagA, flagB, function0, function2);
      }
   }
}
