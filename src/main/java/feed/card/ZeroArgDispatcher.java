/*
 * Maps an index to one of thirty no-argument functions and calls it on invoke, returning its
 * result. It captures nothing else, so instances with the same index are interchangeable. Cases 0
 * to 23 call functions named preview from the feed card, editor, creator and studio code, and the
 * rest call StudioViewModel functions that give initial values.
 */
package feed.card;

import kotlin.jvm.functions.Function0;

import studio.StudioScreenKt;
import studio.StudioToolbarKt;
import studio.StudioViewModel;

public final class ZeroArgDispatcher implements Function0 {
   /**
    * Only 0 to 28 have their own case; 29 and every other value, negatives included, call
    * initialSettings.
    */
   public final int index;

   public ZeroArgDispatcher(int index) {
      this.index = index;
   }

   @Override
   public final Object invoke() {
      // The switch is the only logic here; the result is whatever the chosen function returns,
      // passed back as Object.
      switch (this.index) {
         case 0:
            return FeedCardButtonKt.previewLikeClick();
         case 1:
            return FeedCardButtonKt.previewCommentClick();
         case 2:
            return FeedCardButtonKt.previewShareClick();
         case 3:
            return FeedCardButtonKt.previewAvatarClick();
         case 4:
            return FeedCardButtonKt.previewMoreClick();
         case 5:
            return FeedCardButtonKt.previewCardClick();
         case 6:
            return FeedCardButtonKt.previewFollowClick();
         case 7:
            return FeedCardButtonKt.previewTitleClick();
         case 8:
            return FeedCardButtonKt.previewImageClick();
         case 9:
            return FeedCardHeaderKt.previewHeaderClick();
         case 10:
            return FeedCardFooterKt.previewFooterClick();
         case 11:
            return StoryImageCardKt.previewPageClick();
         case 12:
            return StoryImageCardKt.previewPageLongClick();
         case 13:
            return editor.EditorToolbarKt.previewToolbarClick();
         case 14:
            return editor.EditorPanelKt.previewPanelClick();
         case 15:
            return editor.EditorSheetKt.previewSheetConfirm();
         case 16:
            return editor.EditorSheetKt.previewSheetDismiss();
         case 17:
            return creator.CreatorScreenKt.previewBackClick();
         case 18:
            return creator.CreatorScreenKt.previewNextClick();
         case 19:
            return studio.StudioDialogKt.previewConfirm();
         case 20:
            return studio.StudioDialogKt.previewCancel();
         case 21:
            return studio.StudioDialogKt.previewDismiss();
         case 22:
            return StudioScreenKt.previewTextClick();
         case 23:
            return StudioToolbarKt.previewToolbarAction();
         case 24:
            // From index 24 on, each branch calls a StudioViewModel function for one initial
            // value: title, description, templates, tags and cover, then settings in the default
            // branch.
            return StudioViewModel.initialTitle();
         case 25:
            return StudioViewModel.initialDescription();
         case 26:
            return StudioViewModel.initialTemplates();
         case 27:
            return StudioViewModel.initialTags();
         case 28:
            return StudioViewModel.initialCover();
         default:
            return StudioViewModel.initialSettings();
      }
   }
}
