/*
 * Pairs the captured ItemInfo with each incoming item and returns whatever the chosen static
 * function returns. The item must be an InteractiveComicFeedItem, or the cast throws
 * ClassCastException.
 */
package friends;

import app.home.HomeViewModel;
import app.model2.InteractiveComicFeedItem;
import app.model2.ItemInfo;

import kotlin.jvm.functions.Function1;

/**
 * 捕获 ItemInfo 的单参数回调 Lambda
 *
 * 处理签名: (InteractiveComicFeedItem) → Unit
 * mode 0 交给 FriendsViewModel，其余交给 HomeViewModel
 */
public final class ProfileActionHandler implements Function1 {
   public final int mode;
   public final ItemInfo handler;

   /**
    * Unlike the other callback classes here, this constructor takes the mode first and the
    * captured value second.
    */
   public ProfileActionHandler(int mark, ItemInfo handler) {
      super();
      this.mode = mark;
      this.handler = handler;
   }

   @Override
   public Object invoke(Object item) {
      switch (this.mode) {
         case 0:
            return FriendsViewModel.onFeedItemClicked(this.handler, (InteractiveComicFeedItem) item);
         default:
            return HomeViewModel.refreshFeedItem(this.handler, (InteractiveComicFeedItem) item);
      }
   }
}
