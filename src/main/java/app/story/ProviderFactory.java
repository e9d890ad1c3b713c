/*
 * Zero-argument factory whose result depends only on the kind fixed at construction, since no
 * other state is captured. Kinds 0 to 6 call StoryFeedCardViewModel accessors, mostly use case
 * getters. Kinds 7 to 28 call small static lambdas belonging to traverse overlays, like and follow
 * callbacks, the inspiration sheet and bar, playback tracking, picture-in-picture, the end card,
 * the gesture guide and the pipeline label. Whether repeated calls return a new object or a shared
 * one depends on the target.
 */
package app.story;

import kotlin.jvm.functions.Function0;

import app.feedlike.FeedLikeCallbacks;
import app.feedlike.FollowCallbacks;
import app.obtato.InspirationController;
import app.obtato.ObtaToControllerKt;
import traverse.CharacterTraverseGuideBubbleKt;
import traverse.CharacterTraverseKt;
import traverse.TraverseOverlays;
import traverse.TraverseSourceHighlightTextKt;
import widget.EndCardWidget;
import widget.GestureGuideDialog;
import feed.widget.InspirationBarKt;
import feed.widget.FenbeLixSwipeGuideKt;
import widget.PiPWidget;
import feed.widget.PipGuideDialogKt;
import feed.widget.StoryPipelineLabelOverlay;

public final class ProviderFactory implements Function0 {
    /**
     * The only field, so two instances with the same kind call the same target.
     */
    public final int kind;

    public ProviderFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Cases run densely from 0 to 28, and every other value falls to the default. Giving a new
        // target kind 29 would take that value away from the default branch, changing the result
        // for any existing caller that passes 29.
        switch (kind) {
            case 0:
                return StoryFeedCardViewModel.getCharacterProfileUseCase();
            case 1:
                return StoryFeedCardViewModel.getStartOnboardUseCase();
            case 2:
                return StoryFeedCardViewModel.getPrecheckStoryUseCase();
            case 3:
                return StoryFeedCardViewModel.updateVisibilityNoop();
            case 4:
                return StoryFeedCardViewModel.getFeedItemDetailUseCase();
            case 5:
                return StoryFeedCardViewModel.getRewriteTraversePrecheckUseCase();
            case 6:
                return StoryFeedCardViewModel.getFeedItemMutationUseCase();
            case 7:
                return CharacterTraverseGuideBubbleKt.CharacterTraverseGuideBubble$lambda$3();
            // Kinds 8, 9 and 10 are three separate lambdas of CharacterTraverseRoot, so a
            // neighbouring number selects a different lambda of the same composable.
            case 8:
                return CharacterTraverseKt.CharacterTraverseRoot$lambda$5();
            case 9:
                return CharacterTraverseKt.CharacterTraverseRoot$lambda$6();
            case 10:
                return CharacterTraverseKt.CharacterTraverseRoot$lambda$7();
            case 11:
                return TraverseOverlays.CharacterBubbleOverlayPager$lambda$9();
            case 12:
                return TraverseSourceHighlightTextKt.TraverseSourceHighlightText$lambda$2();
            case 13:
                return TraverseSourceHighlightTextKt.TraverseSourceHighlightText$lambda$3();
            case 14:
                return FollowCallbacks.returnUnit$lambda$4();
            case 15:
                return FeedLikeCallbacks.toggleStoryLikeWithCallback$lambda$15();
            case 16:
                return FeedLikeCallbacks.toggleCommentLikeWithCallback$lambda$3();
            case 17:
                return InspirationController.inspirationSheetContent$lambda$0();
            case 18:
                return ObtaToControllerKt.rememberStoryPlaybackTracker$lambda$0();
            case 19:
                return PipGuideDialogKt.PipGuideDialog$lambda$1();
            case 20:
                return PiPWidget.rememberPiPState$lambda$4();
            case 21:
                return EndCardWidget.EndCardWidget$lambda$4$lambda$3();
            // Kinds 22 to 25 are four distinct gesture guide lambdas, two from GestureGuideItem
            // and two from GestureGuidePageContent.
            case 22:
                return GestureGuideDialog.GestureGuideItem$lambda$4();
            case 23:
                return GestureGuideDialog.GestureGuideItem$lambda$5();
            case 24:
                return GestureGuideDialog.GestureGuidePageContent$lambda$16();
            case 25:
                return GestureGuideDialog.GestureGuidePageContent$lambda$17();
            case 26:
                return InspirationBarKt.InspirationBar$lambda$0();
            case 27:
                return InspirationBarKt.InspirationBar$lambda$1();
            case 28:
                return StoryPipelineLabelOverlay.rememberPipelineLabelState$lambda$1();
            // Every kind above 28, and any negative kind, returns
            // FenbeLixSwipeGuide$lambda$3, so a mistyped kind does not throw.
            default:
                return FenbeLixSwipeGuideKt.FenbeLixSwipeGuide$lambda$3();
        }
    }
}
