/*
 * No-argument callback bound to one pager host: index 0 calls the tap handler and any other index
 * calls the double-tap handler.
 */
package feed.card;

import kotlin.jvm.functions.Function0;

public final class PagerHostThunk implements Function0 {
   public final int index;
   public final StoryImagePagerHost pager;

   public PagerHostThunk(StoryImagePagerHost pager, int index) {
      this.index = index;
      this.pager = pager;
   }

   @Override
   public final Object invoke() {
      switch (this.index) {
         case 0:
            return StoryImageCardKt.onImageTap(this.pager);
         default:
            return StoryImageCardKt.onImageDoubleTap(this.pager);
      }
   }
}
