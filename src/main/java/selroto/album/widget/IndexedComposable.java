/*
 * Replays composable functions whose only inputs are one stored int plus the Composer and int that
 * Compose passes to invoke. classId picks one of thirty targets spread over draft, follow,
 * comment, dialog, traverse, feed, stage, overlay, notification, search and condition code. Cases
 * 0 to 28 are explicit, and every other value reaches the setting-radio function. Every target
 * receives the stored changed int first, before the Composer and the call-time int.
 */
package selroto.album.widget;

import androidx.compose.runtime.Composer;

import app.dispatch3.StyleConfirmDialogKt;
import app.comment.popup.NoMoreFooterKt;
import app.comment.ui.CommentAuthorViewKt;
import app.draft.widget.DraftCardKt;
import app.meme.widget.MemeLoadingCardKt;
import app.navigation2.NavDisplayHostKt;
import app.report.MoreDialog;
import app.rolesearch.ui.SearchEmptyItemKt;
import app.rolesearch.ui.SearchUserItemKt;
import app.dialog3.GlobalDialogObserverKt;
import app.event3.NotificationPermissionDialogKt;

import animation.FenbeLixIntroScreens;

import condition.ConditionSectionKt;

import feed.compose.SettingRadioItemKt;
import feed.widget.FeedWidgetsKt;
import feed.widget.StoryFeedLoadingCardKt;
import feed.widget.StoryProcessingIndicatorKt;

import follow.widget.FollowEmptyItemKt;
import follow.widget.FollowItemKt;
import follow.widget.FollowPagerTabRowKt;

import kotlin.jvm.functions.Function2;

import brarotia.stage.UploadStageLayoutKt;

import navigation.overlay.LoadingOverlayKt;

import notification.widget.NotificationEmptyItemKt;
import notification.widget.NotificationFollowItemKt;
import notification.widget.NotificationItemKt;

import traverse.CharacterTraverseGuideBubbleKt;
import traverse.TraverseSourceHighlightTextKt;

public final class IndexedComposable implements Function2 {
    // Selects which target the lambda forwards to.
    public final int classId;

    /**
     * changed is the only captured value. There is no modifier or payload, so each target has to
     * produce its content from the Composer and the two ints alone.
     */
    public final int changed;

    /**
     * classId comes second, after changed. Swapping the two ints still compiles but selects a
     * different target: new IndexedComposable(0, 3) calls FollowItemKt.previewFollowListItem(0,
     * composer, n), while new IndexedComposable(3, 0) calls the on-this-day function with 3.
     */
    public IndexedComposable(int changed, int classId) {
        this.classId = classId;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The casts run once, before the switch, so a wrong obj type or a null obj2 fails the same
        // way whichever target classId names.
        int classId = this.classId;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // The targets by number are: 1 to 4 draft and follow, 5 to 9 comment author, dialogs,
        // footer and report, 10 to 16 traverse, feed and intro, 17 to 22 upload stage, dialogs,
        // navigation, overlay and meme, and 23 to 28 notification, search and condition. Numbers
        // are tied to targets only through this switch, so renumbering a case changes what every
        // existing caller with that number renders.
        switch (classId) {
            case 0:
                return OnThisDayEnableOverlayKt.restartPreview(this.changed, composer, intValue);
            case 1:
                return DraftCardKt.updateDraftCardPreview(this.changed, composer, intValue);
            case 2:
                return FollowEmptyItemKt.recomposeFollowEmptyItem(this.changed, composer, intValue);
            case 3:
                return FollowItemKt.previewFollowListItem(this.changed, composer, intValue);
            case 4:
                return FollowPagerTabRowKt.followPagerTabRowPreviewUpdate(this.changed, composer, intValue);
            case 5:
                // 5 and 6 call two different functions from the same comment-author file, and 11
                // and 12 do the same for the highlight text, so the number alone tells them apart.
                return CommentAuthorViewKt.previewLongText(this.changed, composer, intValue);
            case 6:
                return CommentAuthorViewKt.previewShortText(this.changed, composer, intValue);
            case 7:
                return StyleConfirmDialogKt.styleConfirmPreviewContent(this.changed, composer, intValue);
            case 8:
                return NoMoreFooterKt.noMoreFooterLambda(this.changed, composer, intValue);
            case 9:
                return MoreDialog.previewRecompose(this.changed, composer, intValue);
            case 10:
                return CharacterTraverseGuideBubbleKt.updatePreviewCharacterTraverseGuideBubble(this.changed, composer, intValue);
            case 11:
                return TraverseSourceHighlightTextKt.updatePreviewNormal(this.changed, composer, intValue);
            case 12:
                return TraverseSourceHighlightTextKt.updatePreviewFallback(this.changed, composer, intValue);
            case 13:
                return FeedWidgetsKt.updatePreviewCard(this.changed, composer, intValue);
            case 14:
                return StoryFeedLoadingCardKt.loadingAvatarPlaceholderContent(this.changed, composer, intValue);
            case 15:
                return StoryProcessingIndicatorKt.rerunStoryProcessingIndicatorPreview(this.changed, composer, intValue);
            case 16:
                return FenbeLixIntroScreens.invokeHeader(this.changed, composer, intValue);
            case 17:
                return UploadStageLayoutKt.renderBaseImageCycle(this.changed, composer, intValue);
            case 18:
                return GlobalDialogObserverKt.recompose(this.changed, composer, intValue);
            case 19:
                return NotificationPermissionDialogKt.previewRecompose(this.changed, composer, intValue);
            case 20:
                return NavDisplayHostKt.previewNavDisplay(this.changed, composer, intValue);
            case 21:
                return LoadingOverlayKt.runLoadingOverlayPreview(this.changed, composer, intValue);
            case 22:
                return MemeLoadingCardKt.invokeMemeLoadingCard(this.changed, composer, intValue);
            case 23:
                return NotificationEmptyItemKt.NotificationEmptyItemContent(this.changed, composer, intValue);
            case 24:
                return NotificationFollowItemKt.recomposePreview(this.changed, composer, intValue);
            case 25:
                return NotificationItemKt.invokeNotificationItemPreview(this.changed, composer, intValue);
            case 26:
                return SearchEmptyItemKt.renderSearchEmptyItem(this.changed, composer, intValue);
            case 27:
                return SearchUserItemKt.invokePreview(this.changed, composer, intValue);
            case 28:
                return ConditionSectionKt.invokeConditionSectionPreview(this.changed, composer, intValue);
            // Catches 29 and every other unlisted value, negatives included.
            default:
                return SettingRadioItemKt.previewContent(this.changed, composer, intValue);
        }
    }
}
