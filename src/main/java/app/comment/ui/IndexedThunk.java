/*
 * Wraps a single Function0 and, according to the integer variant fixed at construction, routes it
 * through one of thirty helpers across the comment, feed card, report, story, guide, traverse and
 * feed widget code. Each helper receives only the stored callback, and the class keeps no other
 * state. Variants 0 to 28 are matched explicitly, and every other value, including negatives,
 * falls to FeedWidgetKt.runDefaultPanelClick.
 */
package app.comment.ui;

import kotlin.jvm.functions.Function0;

import app.fenbelix.FenbeLixFeedCardKt;
import app.fenbelix.VerticalStoryPlayerKt;
import app.comment.popup.CommentActionMenuOptionKt;
import app.report.ReportDialogKt;
import app.story.StoryAlbumNavigator;
import app.story.GuideEffectCoroutine;
import feed.card.FeedCardOverlayWidgets;
import feed.widget.FeedWidgetKt;
import traverse.CharacterTraverseGuideBubbleKt;
import traverse.CharacterTraverseOptionViewsKt;
import traverse.CharacterTraverseKt;

public final class IndexedThunk implements Function0 {
    public final int variant;
    public final Function0 callback;

    /**
     * The variant is the index the switch in invoke uses, so renumbering a case re-routes every
     * caller built with that number.
     */
    public IndexedThunk(int i, Function0 function0) {
        this.variant = i;
        this.callback = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Variants are grouped by caller: 0 to 8 are comment UI, 9 and 10 fenbelix, 11 to 19 feed
        // card overlay widgets, 20 to 22 the report dialog, 23 and 24 story code, 25 to 27
        // traverse views, and 28 the feed widget.
        switch (this.variant) {
            case 0:
                return CommentAuthorBlockKt.invokeNicknameClick(this.callback);
            case 1:
                return CommentItemViewKt.runCallback(this.callback);
            case 2:
                return CommentItemViewKt.invokeNoArg(this.callback);
            case 3:
                return CommentOverlayKt.invokeCallback(this.callback);
            case 4:
                return RepliesBlockKt.invokeExpandCallback(this.callback);
            case 5:
                return RepliesBlockKt.invokeCollapseCallback(this.callback);
            case 6:
                return RepliesBlockKt.invokeExpandRepliesCallback(this.callback);
            case 7:
                return RepliesBlockKt.invokeRepliesToggle(this.callback);
            case 8:
                return CommentActionMenuOptionKt.runOnClick(this.callback);
            case 9:
                return FenbeLixFeedCardKt.launchPickerAfterPermission(this.callback);
            case 10:
                return VerticalStoryPlayerKt.invokeCallback(this.callback);
            case 11:
                return FeedCardOverlayWidgets.feedInteractionRailInvoke2(this.callback);
            case 12:
                return FeedCardOverlayWidgets.feedClearScreenInvoke(this.callback);
            case 13:
                return FeedCardOverlayWidgets.feedInteractionRailInvoke4(this.callback);
            case 14:
                return FeedCardOverlayWidgets.feedInteractionRailInvoke0(this.callback);
            case 15:
                return FeedCardOverlayWidgets.feedInteractionRailInvoke1(this.callback);
            case 16:
                return FeedCardOverlayWidgets.feedClearScreenInfoItemInvoke(this.callback);
            case 17:
                return FeedCardOverlayWidgets.feedAuthorLabelInvoke(this.callback);
            case 18:
                return FeedCardOverlayWidgets.clearScreenAvatarInvoke(this.callback);
            case 19:
                return FeedCardOverlayWidgets.feedClearScreenInfoBarInvoke(this.callback);
            case 20:
                return ReportDialogKt.invokeUnitAction(this.callback);
            case 21:
                return ReportDialogKt.runCallback2(this.callback);
            case 22:
                return ReportDialogKt.invokeReportDialogAction(this.callback);
            case 23:
                return StoryAlbumNavigator.invokeCloseCallback(this.callback);
            case 24:
                return GuideEffectCoroutine.invokeGuideAction(this.callback);
            case 25:
                return CharacterTraverseGuideBubbleKt.invokeOnClick(this.callback);
            case 26:
                return CharacterTraverseOptionViewsKt.invokeCallback(this.callback);
            case 27:
                return CharacterTraverseKt.invokeButtonAction(this.callback);
            case 28:
                return FeedWidgetKt.runPrimaryButtonClick(this.callback);
            // Catches 29 and any value outside 0 to 28, so an unexpected variant still runs a
            // callback instead of throwing.
            default:
                return FeedWidgetKt.runDefaultPanelClick(this.callback);
        }
    }
}
