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

   // The selector picks which lambda body taking the story runs.
   @Override
   public final Object invoke() {
      Object result;
      // 0 and 1 pick the page and voice id builders. Any other value, negatives included, runs the
      // share dialog lambda.
      switch(this.selector) {
      case 0:
         result = BaseStory.buildPages$lambda$10(this.story);
         break;
      case 1:
         result = BaseStory.buildVoiceIdList$lambda$25(this.story);
         break;
      default:
         result = PublishShareHelper.showNormalShareDialog$lambda$1(this.story);
      }

      return result;
   }
}
