/*
 * Binds the arguments of one image action button so it can be triggered as a Function0. The
 * constructor used fixes the branch: the Rating-first one selects imageActionLikeButton, and the
 * Function2-first one selects imageActionRatingButton. Both targets receive the same seven values
 * in the same order, whichever constructor stored them.
 */
package app.globalchat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.zendario.keys.Rating;

public final class PairedThunk implements Function0 {
   // selects which target invoke() calls
   public final int branch ;
   public final Function2 function2 ;
   public final int intArg ;
   public final Rating param ;
   public final boolean flagA ;
   public final boolean flagB ;
   public final Function0 function0 ;
   public final Function2 function2Alt ;

   /**
    * Only the parameter order differs from the other constructor, and that order alone decides the
    * branch. Putting the Function2 first selects branch 1, the rating button.
    */
   public PairedThunk(Function2 function2, int intArg, Rating param, boolean flagA, boolean flagB, Function0 function0, Function2 function2Alt) {
      this.branch  = 1;
      this.function2  = function2;
      this.intArg  = intArg;
      this.param  = param;
      this.flagA  = flagA;
      this.flagB  = flagB;
      this.function0  = function0;
      this.function2Alt  = function2Alt;
   }

   public PairedThunk(Rating param, Function2 function2, int intArg, boolean flagA, boolean flagB, Function0 function0, Function2 function2Alt) {
      this.branch  = 0;
      this.param  = param;
      this.function2  = function2;
      this.intArg  = intArg;
      this.flagA  = flagA;
      this.flagB  = flagB;
      this.function0  = function0;
      this.function2Alt  = function2Alt;
   }

   @Override
   public final Object invoke() {
      int branch = this.branch ;
      Function0 function0 = this.function0 ;
      Function2 function2Alt = this.function2Alt ;
      Function2 function2 = this.function2 ;
      int intArg = this.intArg ;
      Rating param = this.param ;
      boolean flagA = this.flagA ;
      boolean flagB = this.flagB ;
      switch(branch) {
         case 0:
            return ChatInputBarKt.imageActionLikeButton(function2, intArg, param, flagA, flagB, function0, function2Alt);
         default:
            return ChatInputBarKt.imageActionRatingButton(function2, intArg, param, flagA, flagB, function0, function2Alt);
      }
   }
}
