/*
 * Wraps one string in a zero-argument callback. When it is invoked, it passes the string to the
 * loader, URL or formatting function that dispatchIndex picks and returns that function's result.
 */
package com.callelor.moment.home.page.main.dialog.recommend;

import zendario.input.ZendaRioInputBarKt;

import app.fenbelix.FenbeLixFeedCardKt;

import kotlin.jvm.functions.Function0;

import app.story.StoryFeedCardKt2;

// One lambda class shared by several string callbacks; dispatchIndex picks the call.
public final class StringActionInvoker implements Function0 {
   /**
    * Values 0 to 6 name their targets, so index 2 returns getWebPageBaseUrl(input). Every other
    * value resolves the string with WebViewScreenKt.resolveUrl.
    */
   public final int dispatchIndex;
   public final String input;

   public StringActionInvoker(String input, int dispatchIndex) {
      this.dispatchIndex = dispatchIndex;
      this.input = input;
   }

   @Override
   public final Object invoke() {
      switch (dispatchIndex) {
         case 0:
            return RecommendFriendsLoader.onDialogHidden(input);
         case 1:
            return RecommendFriendsLoader.onDialogShown(input);
         case 2:
            return web.WebPageUrlsKt.getWebPageBaseUrl(input);
         case 3:
            return web.WebPageUrlsKt.getRebrandedWebPageBaseUrl(input);
         case 4:
            return ZendaRioInputBarKt.formatInput(input);
         case 5:
            return FenbeLixFeedCardKt.getFeedCardSubtitle(input);
         case 6:
            return StoryFeedCardKt2.formatLabel(input);
         default:
            return app.webview.WebViewScreenKt.resolveUrl(input);
      }
   }
}
