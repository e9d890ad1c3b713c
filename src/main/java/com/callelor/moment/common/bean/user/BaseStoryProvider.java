package com.callelor.moment.common.bean.user;

import kotlin.jvm.functions.Function0;

import app.comic.actions.PublishShareHelper;

/**
 * One Function0 class serves three lambdas. The selector is fixed at construction.
 */
public final class BaseStoryProvider implements Function0 {
   public final int selector;
   public final BaseStory story;

   public BaseStoryProvider(final BaseStory story, final int selector) {
      this.selector = selector;
      this.story = story;
   }

   // The selector picks which lambda body taking the story runs; 0 and 1 read a lazy property of
   // the story, whose initializer runs on the first read only.
   @Override
   public final Object invoke() {
      Object result;
      // 0 and 1 pick the pages and the voice id list. Any other value, negatives included, runs the
      // share dialog lambda.
      switch(this.selector) {
      case 0:
         result = this.story.getPages();
         break;
      case 1:
         result = this.story.getVoiceIdList();
         break;
      default:
         result = PublishShareHelper.showNormalShareDialog$lambda$1(this.story);
      }

      return result;
   }
}
