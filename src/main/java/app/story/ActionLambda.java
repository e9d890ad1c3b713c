/*
 * Captures a story card's context as a no-argument Kotlin function: the enabled flag, view model,
 * story payload, page name, feed config, source tag and chrome play context. invoke hands all
 * seven values, in the same order, to StoryFeedActions. It calls onCharacterTraverseClicked when
 * actionKind is 0 and onGuideBubbleClicked for any other value.
 */
package app.story;

import app.model2.StoryFeedConfig;
import app.model2.StoryPayload;

import kotlin.jvm.functions.Function0;

public final class ActionLambda implements Function0 {
   /**
    * Fixed at construction and never checked for range. Only 0 is distinguished, so 1, a negative
    * number or any other value selects the guide bubble handler.
    */
   public final int actionKind;
   public final boolean enabled;
   public final StoryFeedCardViewModel viewModel;
   public final StoryPayload story;
   public final String pageName;
   public final StoryFeedConfig config;
   public final String sourceTag;
   public final StoryFeedChromePlayContext chromeContext;

   public ActionLambda(boolean enabled, StoryFeedCardViewModel viewModel, StoryPayload story, String pageName, StoryFeedConfig config, String sourceTag, StoryFeedChromePlayContext chromeContext, int actionKind) {
      this.actionKind = actionKind;
      this.enabled = enabled;
      this.viewModel = viewModel;
      this.story = story;
      this.pageName = pageName;
      this.config = config;
      this.sourceTag = sourceTag;
      this.chromeContext = chromeContext;
   }

   @Override
   public final Object invoke() {
      switch (this.actionKind) {
         case 0:
            return StoryFeedActions.onCharacterTraverseClicked(this.enabled, this.viewModel, this.story, this.pageName, this.config, this.sourceTag, this.chromeContext);
         default:
            return StoryFeedActions.onGuideBubbleClicked(this.enabled, this.viewModel, this.story, this.pageName, this.config, this.sourceTag, this.chromeContext);
      }
   }
}
