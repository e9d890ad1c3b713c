/*
 * Wraps a ScrollState in a zero-argument callback. For index 0 it returns
 * InterestSelectionScreenKt.isScrolledToEnd(scrollState), and for any other index it returns
 * ScrollToTopLaunchEffect.scrollOffsetOf(scrollState), so 1 and -1 both read the offset.
 */
package com.callelor.moment.home.page.onboarding.interest;

import androidx.compose.foundation.ScrollState;

import kotlin.jvm.functions.Function0;

import zendario.uplift.ScrollToTopLaunchEffect;

public final class ScrollStateInvoker implements Function0 {
   public final int dispatchIndex;
   public final ScrollState scrollState;

   public ScrollStateInvoker(ScrollState scrollState, int dispatchIndex) {
      this.dispatchIndex = dispatchIndex;
      this.scrollState = scrollState;
   }

   @Override
   public final Object invoke() {
      switch (dispatchIndex) {
         case 0:
            return InterestSelectionScreenKt.isScrolledToEnd(scrollState);
         default:
            return ScrollToTopLaunchEffect.scrollOffsetOf(scrollState);
      }
   }
}
