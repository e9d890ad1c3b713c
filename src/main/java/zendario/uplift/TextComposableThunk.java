/*
 * Passes a count, a string and a flags int, with the Composer and change mask, to one of two
 * composables, and the parameter order of the constructor used sets the id. The (String, int)
 * order gives 0 and styleLabel, and the (int, String) order gives 1 and loadingCard. Both calls
 * receive count first, whichever constructor was used.
 */
package zendario.uplift;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import feed.widget.StoryFeedLoadingCardKt;

public final class TextComposableThunk implements Function2 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final int count;
   public final String text;
   public final int flags;

   public TextComposableThunk(int count, String text, int flags) {
      this.id = 1;
      this.count = count;
      this.text = text;
      this.flags = flags;
   }

   public TextComposableThunk(String text, int count, int flags) {
      this.id = 0;
      this.text = text;
      this.count = count;
      this.flags = flags;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      Composer composer = (Composer) var1;
      int changed = (Integer) var2;
      switch (this.id) {
         case 0:
            return QuateVikPanelScreenKt.styleLabel(this.count, this.text, this.flags, composer, changed);
         default:
            return StoryFeedLoadingCardKt.loadingCard(this.count, this.text, this.flags, composer, changed);
      }
   }
}
