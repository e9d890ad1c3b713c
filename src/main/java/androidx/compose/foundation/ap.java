/*
 * Binds a CombinedClickableNode to one of three Offset callbacks so it can be handed on as a
 * one-argument function; invoke casts its argument to Offset and passes node and offset on.
 */
package androidx.compose.foundation;

import androidx.compose.ui.geometry.Offset;

import kotlin.jvm.functions.Function1;

public final class ap implements Function1 {

   public final CombinedClickableNode aalz;

   // Selects which pointer callback invoke forwards to.
   public final int a;

   public ap(CombinedClickableNode node, int kind) {
      this.a = kind;
      this.aalz = node;
   }

   /**
    * Kinds 0 and 1 pick the two named helpers and 2 or any other value the third; an argument that
    * is not an Offset throws ClassCastException.
    */
   @Override
   public final Object invoke(Object offset) {
      switch(this.a) {
      case 0:
         return CombinedClickableNode$createPointerInputNodeIfNeeded$1.aalz(this.aalz, (Offset)offset);
      case 1:
         return CombinedClickableNode$createPointerInputNodeIfNeeded$1.aaod(this.aalz, (Offset)offset);
      default:
         return CombinedClickableNode$createPointerInputNodeIfNeeded$1.a(this.aalz, (Offset)offset);
      }
   }
}
