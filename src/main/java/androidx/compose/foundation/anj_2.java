/*
 * Captures eight values for a three-argument composable call and forwards them, followed by the
 * Modifier, Composer and Integer given to invoke, to ClickableKt.aay. The fields are final and set
 * once, so each invoke passes the same captured values.
 */
package androidx.compose.foundation;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.Role;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public final class anj_2 implements Function3 {

   public final String aay;

   public final Role aaod;

   public final Function0 aed;

   public final boolean adm;

   public final boolean a;

   public final String aalz;

   public final Function0 ab;

   public final Function0 acuf;

   /**
    * Storage order differs from argument order: secondLabel is kept in aay and reaches
    * ClickableKt.aay fourth, right after role, while the three actions keep their given order and
    * secondFlag is passed between secondAction and thirdAction.
    */
   public anj_2(boolean firstFlag, String firstLabel, Role role, Function0 firstAction, Function0 secondAction, Function0 thirdAction, String secondLabel, boolean secondFlag) {
      this.a = firstFlag;
      this.aalz = firstLabel;
      this.aaod = role;
      this.aay = secondLabel;
      this.ab = firstAction;
      this.acuf = secondAction;
      this.adm = secondFlag;
      this.aed = thirdAction;
   }

   @Override
   public final Object invoke(Object modifier, Object composer, Object changed) {
      return ClickableKt.aay(this.a, this.aalz, this.aaod, this.aay, this.ab, this.acuf, this.adm, this.aed, (Modifier)modifier, (Composer)composer, (Integer)changed);
   }
}
