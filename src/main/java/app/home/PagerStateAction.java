/*
 * Captures a PagerState, a page index and a HomeViewModel and defers a pager call until invoke
 * runs. invoke then passes all three to HomeScreenKt.onPageSettled or
 * HomeScrollToTarget.onScrollFinished.
 */
package app.home;

import androidx.compose.foundation.pager.PagerState;

import kotlin.jvm.functions.Function0;

/**
 * 捕获 PagerState、页码和 HomeViewModel 的无参回调；mode 0 为页面稳定回调，mode 1 为滚动结束回调
 */
public final class PagerStateAction implements Function0 {
   public final int mode;
   public final PagerState pagerState;
   public final int pageIndex;
   public final HomeViewModel host;

   /**
    * Which constructor runs sets the mode: this one, taking the index before the HomeViewModel,
    * selects mode 0; the other, with those two swapped, selects mode 1.
    */
   public PagerStateAction(PagerState pagerState, int pageIndex, HomeViewModel host) {
      super();
      mode = 0;
      this.pagerState = pagerState;
      this.pageIndex = pageIndex;
      this.host = host;
   }

   public PagerStateAction(PagerState pagerState, HomeViewModel host, int pageIndex) {
      super();
      mode = 1;
      this.pagerState = pagerState;
      this.host = host;
      this.pageIndex = pageIndex;
   }

   @Override
   public Object invoke() {
      int pageIndex = this.pageIndex;
      HomeViewModel host = this.host;
      PagerState pagerState = this.pagerState;
      switch (this.mode) {
      case 0:
         return HomeScreenKt.onPageSettled(pagerState, pageIndex, host);
      default:
         return HomeScrollToTarget.onScrollFinished(pagerState, pageIndex, host);
      }
   }
}
