/*
 * Turns one StoryFeedCardViewModel into a no-argument Kotlin function whose behaviour is chosen by
 * actionKind, so a single class can serve many card callbacks. Each invoke calls exactly one
 * static helper with the view model and returns that helper's result unchanged. Kinds 0 to 13 go
 * to card and overlay helpers, 14 to 26 go to static members of StoryFeedCardViewModel, and every
 * other value goes to GuideEffectCoroutine.cancelGuide.
 */
package app.story;

import kotlin.jvm.functions.Function0;

public final class ActionSwitchLambda implements Function0 {
   /**
    * Values 0 through 27 map to fixed helpers. There is no range check, so a negative or larger
    * value quietly takes the default branch instead of failing.
    */
   public final int actionKind;
   public final StoryFeedCardViewModel viewModel;

   public ActionSwitchLambda(StoryFeedCardViewModel viewModel, int actionKind) {
      this.actionKind = actionKind;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke() {
      switch (this.actionKind) {
         case 0:
            // Only case 0 uses StoryFeedCardKt2; kinds 1 to 13 all go through
            // StoryFeedCardOverlaysKt.
            return StoryFeedCardKt2.dismissCardOverlay(this.viewModel);
         case 1:
            return StoryFeedCardOverlaysKt.setFriendsOnlyVisibility(this.viewModel);
         case 2:
            return StoryFeedCardOverlaysKt.onPrivacyChanged(this.viewModel);
         case 3:
            return StoryFeedCardOverlaysKt.onShareDialogDismissed(this.viewModel);
         case 4:
            return StoryFeedCardOverlaysKt.onCopyLinkDone(this.viewModel);
         case 5:
            return StoryFeedCardOverlaysKt.resetCharacterTraverseState(this.viewModel);
         case 6:
            return StoryFeedCardOverlaysKt.onDeleteConfirmed(this.viewModel);
         case 7:
            return StoryFeedCardOverlaysKt.onSaveRequested(this.viewModel);
         case 8:
            return StoryFeedCardOverlaysKt.onStoryCommentDismissed(this.viewModel);
         case 9:
            return StoryFeedCardOverlaysKt.closeOverlay(this.viewModel);
         case 10:
            return StoryFeedCardOverlaysKt.onBackOverlayDismissed(this.viewModel);
         case 11:
            return StoryFeedCardOverlaysKt.onVisibilityChangeCompleted(this.viewModel);
         case 12:
            return StoryFeedCardOverlaysKt.onTraverseCleared(this.viewModel);
         case 13:
            return StoryFeedCardOverlaysKt.onObtaToSent(this.viewModel);
         case 14:
            // Kinds 14 to 26 call static members of StoryFeedCardViewModel, passing the captured
            // instance as the argument instead of calling on it.
            return StoryFeedCardViewModel.getInitialVideoSaveState(this.viewModel);
         case 15:
            return StoryFeedCardViewModel.getFollowState(this.viewModel);
         case 16:
            return StoryFeedCardViewModel.onSaveMultiImage(this.viewModel);
         case 17:
            return StoryFeedCardViewModel.onSaveVideo(this.viewModel);
         case 18:
            return StoryFeedCardViewModel.getLikesCount(this.viewModel);
         case 19:
            return StoryFeedCardViewModel.getCommentCount(this.viewModel);
         case 20:
            return StoryFeedCardViewModel.showOperationProcessingOrStart(this.viewModel);
         case 21:
            return StoryFeedCardViewModel.invokeCloseCallback(this.viewModel);
         case 22:
            return StoryFeedCardViewModel.showVisibilitySettings(this.viewModel);
         case 23:
            return StoryFeedCardViewModel.showDeleteConfirm(this.viewModel);
         case 24:
            return StoryFeedCardViewModel.getRemixFeedEntryNavigator(this.viewModel);
         case 25:
            return StoryFeedCardViewModel.getFeedItemLikeHandler(this.viewModel);
         case 26:
            return StoryFeedCardViewModel.getFeedItemFollowHandler(this.viewModel);
         // Reached for 27 and for any unlisted kind, negatives included, so changing the numbering
         // above shifts which calls fall through to cancelGuide.
         default:
            return GuideEffectCoroutine.cancelGuide(this.viewModel);
      }
   }
}
