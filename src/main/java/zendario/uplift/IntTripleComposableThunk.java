/*
 * Passes three stored ints, with the Composer and change mask, to one of two composables. An id of
 * 0 calls styleCounter in QuateVikPanelScreenKt, and any other id calls headerContent in
 * FollowHeaderKt.
 */
package zendario.uplift;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import follow.widget.FollowHeaderKt;

public final class IntTripleComposableThunk implements Function2 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final int first;
   public final int second;
   public final int third;

   /**
    * The fourth int is the id, and it is not passed on to either composable.
    */
   public IntTripleComposableThunk(int i, int i1, int i2, int i3) {
      this.id = i3;
      this.first = i;
      this.second = i1;
      this.third = i2;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      Composer composer = (Composer) var1;
      int changed = (Integer) var2;
      switch (this.id) {
         case 0:
            return QuateVikPanelScreenKt.styleCounter(this.first, this.second, this.third, composer, changed);
         default:
            return FollowHeaderKt.headerContent(this.first, this.second, this.third, composer, changed);
      }
   }
}
