/*
 * Binds a view model and one string argument to a no-argument Kotlin function. actionKind 0 taps
 * the story card, 1 taps the traverse entry, 2 reports a share, and any other value sets a guide
 * dialog id. Each receives the same string.
 */
package app.story;

import kotlin.jvm.functions.Function0;

public final class StoryCardActionLambda implements Function0 {
   public final int actionKind;
   public final StoryFeedCardViewModel viewModel;
   public final String argument;

   public StoryCardActionLambda(StoryFeedCardViewModel viewModel, String argument, int actionKind) {
      this.actionKind = actionKind;
      this.viewModel = viewModel;
      this.argument = argument;
   }

   @Override
   public final Object invoke() {
      switch (this.actionKind) {
         case 0:
            return StoryFeedActions.onStoryCardTapped(this.viewModel, this.argument);
         case 1:
            return StoryFeedActions.onTraverseEntryTapped(this.viewModel, this.argument);
         case 2:
            return StoryFeedCardViewModel.onShareReport(this.viewModel, this.argument);
         default:
            // Reached for 3 and for any unlisted kind.
            return GuideEffectCoroutine.setDialogId(this.viewModel, this.argument);
      }
   }
}
