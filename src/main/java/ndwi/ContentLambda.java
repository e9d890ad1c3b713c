/*
 * Reruns MainScreen as a two-argument composable body, passing the two stored flags, the Composer
 * argument and the stored default mask.
 */
package ndwi;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
   public final boolean first;
   public final boolean second;
   /**
    * These are the changed bits captured when the call was set up, and every invoke reuses them.
    */
   public final int changed;
   /**
    * The default mask is handed to MainScreen unchanged on every invoke.
    */
   public final int defaults;

   public ContentLambda(int changed, int defaults, boolean first, boolean second) {
      this.first = first;
      this.second = second;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // p2 is not read: MainScreen restarts with the held changed bits, forced by bit 1.
      MainScreenKt.MainScreen(this.first, this.second, (Composer)p1, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
      // Unit is returned because MainScreen is called only for its effect on composition.
      return Unit.INSTANCE;
   }
}
