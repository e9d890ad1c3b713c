package ndwi;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class ContentLambda implements Function2 {
   public final boolean first;
   public final boolean second;
   public final int changed;
   public final int defaults;

   /**
    * Takes changed and defaults before the two flags, the reverse of the call order in invoke.
    */
   public ContentLambda(int changed, int defaults, boolean first, boolean second) {
      this.first = first;
      this.second = second;
      this.changed = changed;
      this.defaults = defaults;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // p2 must be an Integer, or the cast throws.
      return MainScreenKt.MainScreen$lambda$18(this.first, this.second, this.changed, this.defaults, (Composer)p1, (Integer)p2);
   }
}
