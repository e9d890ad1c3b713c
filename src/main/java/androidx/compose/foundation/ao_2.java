/*
 * Captures seven values and, when invoked with a Modifier, Composer and Integer, passes them all
 * on to ClickableKt.ab; it mirrors anj_2 without the second flag.
 */
package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.Role;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class ao_2 implements Function3 {

   public final String aalz;

   public final Role aaod;

   public final Function0 ab;

   public final boolean a;

   public final String aay;

   public final Function0 acuf;

   public final Function0 adm;

   /**
    * secondLabel is the last constructor argument but is stored in aay and passed fourth, after
    * role and before the three actions.
    */
   public ao_2(boolean flag, String firstLabel, Role role, Function0 firstAction, Function0 secondAction, Function0 thirdAction, String secondLabel) {
      this.a = flag;
      this.aalz = firstLabel;
      this.aaod = role;
      this.aay = secondLabel;
      this.ab = firstAction;
      this.acuf = secondAction;
      this.adm = thirdAction;
   }

   @Override
   public final Object invoke(Object modifier, Object composer, Object changed) {
      return ClickableKt.ab(this.a, this.aalz, this.aaod, this.aay, this.ab, this.acuf, this.adm, (Modifier)modifier, (Composer)composer, (Integer)changed);
   }
}
