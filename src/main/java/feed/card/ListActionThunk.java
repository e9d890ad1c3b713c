/*
 * No-argument callback that passes a captured two-argument action and a list to the image-card
 * handlers: index 0 calls the click handler and any other index calls the long-click handler.
 */
package feed.card;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ListActionThunk implements Function0 {
   public final int index;
   public final Function2 action;
   public final List items;

   public ListActionThunk(Function2 action, List items, int index) {
      this.index = index;
      this.action = action;
      this.items = items;
   }

   @Override
   public final Object invoke() {
      switch (this.index) {
         case 0:
            return StoryImageCardKt.onImagesClick(this.action, this.items);
         default:
            return StoryImageCardKt.onImagesLongClick(this.action, this.items);
      }
   }
}
