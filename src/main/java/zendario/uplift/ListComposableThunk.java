/*
 * Passes a stored list and index, with the Composer and change mask, to a composable. An id of 0
 * renders styleList in QuateVikPanelScreenKt, and any other id renders dialogList in
 * GlobalDialogsKt.
 */
package zendario.uplift;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function2;

import app.ui.compose.GlobalDialogsKt;

public final class ListComposableThunk implements Function2 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final List items;
   public final int index;

   /**
    * The index is the second parameter and the id is the third.
    */
   public ListComposableThunk(List list, int i, int i1) {
      this.id = i1;
      this.items = list;
      this.index = i;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      Composer composer = (Composer) var1;
      int changed = (Integer) var2;
      switch (this.id) {
         case 0:
            return QuateVikPanelScreenKt.styleList(this.items, this.index, composer, changed);
         default:
            return GlobalDialogsKt.dialogList(this.items, this.index, composer, changed);
      }
   }
}
