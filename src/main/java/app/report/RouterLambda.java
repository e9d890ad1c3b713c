/*
 * Stateless one-argument function that routes its argument to one of thirty static helpers,
 * selected by classId. Cases 0 to 28 each have their own target, and every other value goes to the
 * default. The helpers span report dialog items, remix overlays, story cards, the input bar,
 * gesture guides, sharing, photo uploads, code input and onboarding. Each branch casts the
 * argument to the type its helper takes and returns the helper's result directly.
 */
package app.report;

import androidx.compose.animation.core.KeyframesSpec;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import app.rive.runtime.kotlin.RiveAnimationView;

import app.comic.actions.PublishShareHelper;
import app.comic.actions.PublishStoryShareDialogKt;
import app.context.actions.PhotoUploadSession;
import app.fenbelix.remix.FenbeLixRemixOverlaysKt;
import app.fenbelix.remix.RemixPanel;
import app.navigation2.ContentItem;
import app.onboarding.BraroTiaScreenKt;
import app.onboarding.BraroTiaViewModel;
import app.story.StoryAlbumNavigator;
import app.story.StoryFeedCardOverlaysKt;
import app.story.StoryFeedCardViewModel;

import animation.FenbeLixIntroScreens;

import api.errors.ChooseImagesRequest;

import com.callelor.moment.common.bean.user.BaseStory;
import com.callelor.moment.home.page.home.feed.dialog.ReportItem;

import feed.widget.DoubleTapLikeEffectKt;
import feed.widget.GestureGuideDialogKt;
import feed.widget.InputBarKt;
import feed.widget.FenbeLixSwipeGuideKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import share.action.SelectableItem;

import traverse.CharacterTraverseOption;
import traverse.InputType;
import traverse.QuickCreateEvent;
import traverse.TraverseRole;
import traverse.TraverseRoleLibraryOverlayKt;

import ui.verificationcode.VerificationCodeInputKt;

public final class RouterLambda implements Function1 {
    /**
     * The only state; it fixes the single helper that invoke calls for the life of this object.
     */
    public final int classId;

    public RouterLambda(int i) {
        this.classId = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The cast happens before the call, so an argument of the wrong type throws
        // ClassCastException and never reaches the helper.
        switch (this.classId) {
            // Cases 0 to 2 all take a ReportItem and differ only in which ReportDialogKt helper
            // they call.
            case 0:
                return ReportDialogKt.storyItemKey((ReportItem) obj);
            case 1:
                return ReportDialogKt.userItemKey((ReportItem) obj);
            case 2:
                return ReportDialogKt.reportItemKey((ReportItem) obj);
            case 3:
                // Cases 3 to 6 serve the remix panel. Case 3 takes a QuickCreateEvent, and cases 4
                // to 6 take a TraverseRole.
                return FenbeLixRemixOverlaysKt.handleQuickCreate((QuickCreateEvent) obj);
            case 4:
                return FenbeLixRemixOverlaysKt.getRoleKey((TraverseRole) obj);
            case 5:
                return FenbeLixRemixOverlaysKt.ignoreRole((TraverseRole) obj);
            case 6:
                return RemixPanel.nameOf((TraverseRole) obj);
            case 7:
                // Case 7 takes a ContentItem. Case 8 takes a Function0, which is passed on as the
                // action for the helper to run.
                return StoryAlbumNavigator.openAlbumPickerWithPermissionDone((ContentItem) obj);
            case 8:
                return StoryAlbumNavigator.requestStorageAndRun((Function0) obj);
            case 9:
                // Cases 9 to 11 all take a String, so the same text lands in a different helper
                // depending on classId alone.
                return StoryFeedCardOverlaysKt.showErrorToast((String) obj);
            case 10:
                return StoryFeedCardOverlaysKt.showShortToast((String) obj);
            case 11:
                return StoryFeedCardViewModel.onVisibilityUpdated((String) obj);
            case 12:
                // Case 12 and the default both cast to byte[], so a byte array reaches a handler
                // for either id without a cast error.
                return TraverseRoleLibraryOverlayKt.processImageByAspectRatio((byte[]) obj);
            case 13:
                // Cases 13 and 26 both take a GraphicsLayerScope, but call different helpers.
                return InputBarKt.configureOcGraphicsLayer((GraphicsLayerScope) obj);
            case 14:
                // Cases 14 and 15 pass input-bar choices to preview helpers.
                return InputBarKt.previewIgnoreOptionClick((CharacterTraverseOption) obj);
            case 15:
                return InputBarKt.previewIgnoreInputType((InputType) obj);
            case 16:
                // Cases 16 and 17 both take a String and call two separate helpers.
                return DoubleTapLikeEffectKt.ignoreFirstString((String) obj);
            case 17:
                return DoubleTapLikeEffectKt.ignoreSecondString((String) obj);
            case 18:
                // Cases 18 and 19 belong to the gesture guide: one receives the animation view,
                // the other a Throwable.
                return GestureGuideDialogKt.attachRiveView((RiveAnimationView) obj);
            case 19:
                return GestureGuideDialogKt.reportSlideAnimationError((Throwable) obj);
            case 20:
                // Cases 20 and 21 both receive a keyframes config builder and call two different
                // setup helpers.
                return FenbeLixSwipeGuideKt.configureLinearKeyframes((KeyframesSpec.KeyframesSpecConfig) obj);
            case 21:
                return FenbeLixSwipeGuideKt.configureSwipeEasingKeyframes((KeyframesSpec.KeyframesSpecConfig) obj);
            case 22:
                // Cases 22 and 23 cover sharing, taking a BaseStory and a SelectableItem.
                return PublishShareHelper.showWeChatStoryShareBanner((BaseStory) obj);
            case 23:
                return PublishStoryShareDialogKt.shareItemKey((SelectableItem) obj);
            case 24:
                // Cases 24 and 25 both take a ChooseImagesRequest and tell the upload session
                // about different outcomes.
                return PhotoUploadSession.notifyRequestCancelled((ChooseImagesRequest) obj);
            case 25:
                return PhotoUploadSession.notifyRequestReplaced((ChooseImagesRequest) obj);
            case 26:
                return FenbeLixIntroScreens.applyHeaderRotation((GraphicsLayerScope) obj);
            case 27:
                // Case 27 takes the entered String.
                return VerificationCodeInputKt.ignoreInput((String) obj);
            case 28:
                // The argument stays a boxed Integer when passed on.
                return BraroTiaScreenKt.visualStepFromOrdinal((Integer) obj);
            // Reached by every classId outside 0 to 28.
            default:
                return BraroTiaViewModel.processUploadBytes((byte[]) obj);
        }
    }
}
