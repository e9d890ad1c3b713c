/*
 * Holds two static pointer checks that take a GestureConnection, one for a direct
 * PointerInputChange and one for an IndirectPointerInputChange.
 */
package androidx.compose.foundation;

import androidx.compose.ui.input.indirect.IndirectPointerInputChange;
import androidx.compose.ui.input.pointer.PointerInputChange;

public abstract class apc {
   // Both checks always answer false.
   public static boolean aalz(GestureConnection connection, PointerInputChange change) {
      return false;
   }

   /**
    * The indirect variant mirrors aalz; neither check reads its connection or change.
    */
   public static boolean a(GestureConnection connection, IndirectPointerInputChange change) {
      return false;
   }
}
