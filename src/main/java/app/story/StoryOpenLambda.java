/*
 * Captures a view model, page name, feed config, story payload, url and label as a no-argument
 * Kotlin function. invoke passes all six in that order to openStoryPage for actionKind 0, to
 * openStoryLink for 1, and to copyStoryToCreator for any other value, returning the helper's
 * result.
 */
package app.story;

import app.model2.StoryFeedConfig;
import app.model2.StoryPayload;

import kotlin.jvm.functions.Function0;

public final class StoryOpenLambda implements Function0 {
   public final int actionKind;
   public final String url;
   public final String label;
   public final StoryFeedCardViewModel viewModel;
   public final String pageName;
   public final StoryFeedConfig config;
   public final StoryPayload story;

   /**
    * Parameter order matches the helper call order, with actionKind last. Because url and label
    * are both Strings, swapping them at a call site still compiles.
    */
   public StoryOpenLambda(StoryFeedCardViewModel viewModel, String pageName, StoryFeedConfig config, StoryPayload story, String url, String label, int actionKind) {
      this.actionKind = actionKind;
      this.viewModel = viewModel;
      this.pageName = pageName;
      this.config = config;
      this.story = story;
      this.url = url;
      this.label = label;
   }

   @Override
   public final Object invoke() {
      switch (this.actionKind) {
         case 0:
            return StoryFeedActions.openStoryPage(this.viewModel, this.pageName, this.config, this.story, this.url, this.label);
         case 1:
            return StoryFeedCardKt2.openStoryLink(this.viewModel, this.pageName, this.config, this.story, this.url, this.label);
         default:
            return StoryFeedCardOverlaysKt.copyStoryToCreator(this.viewModel, this.pageName, this.config, this.story, this.url, this.label);
      }
   }
}
