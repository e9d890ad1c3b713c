/*
 * Wraps a StoryFeedCardViewModel as a one-argument Kotlin function whose argument type depends on
 * actionKind. Kind 0 takes a Boolean expand flag, 1 a PermissionType2, 2 an Integer visibility
 * index, 3 an EntryResult, and any other kind an Integer share count.
 */
package app.story;

import app.navigation2.EntryResult;

import kotlin.jvm.functions.Function1;

import mers.PermissionType2;

public final class IntLambda implements Function1 {
   public final int actionKind;
   public final StoryFeedCardViewModel viewModel;

   public IntLambda(StoryFeedCardViewModel viewModel, int actionKind) {
      this.actionKind = actionKind;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke(Object input) {
      switch (this.actionKind) {
         case 0:
            {
               // Unboxing a null or non-Boolean input throws before the helper runs. Kinds 2 and 4
               // unbox Integers the same way.
               boolean expanded = (Boolean)input;
               return StoryFeedCardKt2.setCardExpanded(this.viewModel, expanded);
            }
         case 1:
            return StoryFeedCardOverlaysKt.updateStoryVisibility(this.viewModel, (PermissionType2)input);
         case 2:
            {
               int index = (Integer)input;
               return StoryFeedCardOverlaysKt.updateVisibilityIndex(this.viewModel, index);
            }
         case 3:
            return StoryFeedCardViewModel.onEntryResult(this.viewModel, (EntryResult)input);
         default:
            {
               int count = (Integer)input;
               return StoryFeedCardViewModel.incrementShareCount(this.viewModel, count);
            }
      }
   }
}
