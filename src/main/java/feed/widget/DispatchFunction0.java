/*
 * Wraps one no-argument callback in a Kotlin Function0 whose invoke hands it to one of 30 helper
 * calls across screen and widget files. An integer kind, fixed at construction, picks the call.
 * The caller chooses the kind once. Each later invoke passes the stored action to the matching
 * helper and returns whatever that helper returns, so one class can stand in for many distinct
 * click, dismiss and navigation handlers.
 */
package feed.widget;

import kotlin.jvm.functions.Function0;

import app.callerix.CalleRixScreenKt;
import app.compose.wrappers.CreatorRecoverDialogKt;
import app.creator2.CreatorTabGuideBubbleKt;
import app.event3.NotificationPermissionDialogKt;
import app.feed.SearchScreenKt;
import app.meme.widget.MemeCardKt;
import app.rolesearch.ui.SearchInputFieldKt;
import app.rolesearch.ui.SearchUserItemKt;
import ogeb.SettingScreenKt;
import app.splash.SplashScreenKt;
import feed.compose.SettingRadioItemKt;
import brarotia.stage.ConfirmStageLayoutKt;
import brarotia.stage.UploadStageLayoutKt;
import brarotia.stage.WelcomeStageKt;
import navigation.overlay.LoadingOverlayKt;
import notification.widget.NotificationBannerKt;
import notification.widget.NotificationItemKt;
import privacy.PrivacyOverlayKt;
import topic.widget.TopicCardHeaderKt;

public final class DispatchFunction0 implements Function0 {
    /**
     * Selects the forwarding target in invoke. It is final, so an instance never changes branch
     * after construction. Values 0 through 28 each have their own case, and every other value,
     * negative ones included, falls to the last branch.
     */
    public final int kind;
    /**
     * The callback passed, as received, to whichever helper kind selects; invoke never calls it
     * directly.
     */
    public final Function0 action;

    public DispatchFunction0(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Example: new DispatchFunction0(17, a).invoke() returns
        // CalleRixScreenKt.navigateToAlbum(a). Several files own two adjacent kinds (8 and 9, 18
        // and 19, 20 and 21), so an off-by-one kind routes to a sibling handler instead of
        // failing.
        switch (this.kind) {
            case 0:
                return InspirationBarKt.invokeTraverseInspirationBarCallback(action);
            case 1:
                return InspirationBarKt.invokeInspirationBarRowCallback(action);
            case 2:
                return ConfirmStageLayoutKt.runCallback(action);
            case 3:
                return ConfirmStageLayoutKt.invokeUnitCallback(action);
            case 4:
                return UploadStageLayoutKt.invokeCallback(action);
            case 5:
                return WelcomeStageKt.invokeAction(action);
            case 6:
                return NotificationPermissionDialogKt.invokeCallback(action);
            case 7:
                return LoadingOverlayKt.invokeOnDismiss(action);
            case 8:
                return CreatorRecoverDialogKt.onDisagreeClick(action);
            case 9:
                return CreatorRecoverDialogKt.onAgreeClick(action);
            case 10:
                return CreatorTabGuideBubbleKt.invokeBubbleClick(action);
            case 11:
                return MemeCardKt.invokeTapCallback(action);
            case 12:
                return MemeCardKt.invokeClickCallback(action);
            case 13:
                return NotificationItemKt.invokeFunctionCallback(action);
            case 14:
                return NotificationItemKt.invokeClickCallback(action);
            case 15:
                return NotificationBannerKt.onEnableClick(action);
            case 16:
                return NotificationBannerKt.onCloseClick(action);
            case 17:
                return CalleRixScreenKt.navigateToAlbum(action);
            case 18:
                return PrivacyOverlayKt.onAgreeClicked(action);
            case 19:
                return PrivacyOverlayKt.onDisagreeClicked(action);
            case 20:
                return SearchScreenKt.onTabItemClick(action);
            case 21:
                return SearchScreenKt.onSearchCancel(action);
            case 22:
                return SearchInputFieldKt.onClearClicked(action);
            case 23:
                return SearchUserItemKt.invokeAction(action);
            case 24:
                return SettingScreenKt.invokeAction(action);
            case 25:
                return SettingScreenKt.invokeFeedbackAction(action);
            case 26:
                return SettingScreenKt.invokeAccountAction(action);
            case 27:
                return SettingRadioItemKt.invokeAction(action);
            case 28:
                return SplashScreenKt.onSkipClicked(action);
            // Catch-all branch: kinds 29 and above and any negative kind all land here. An
            // out-of-range kind does not throw; it runs the topic-click helper.
            default:
                return TopicCardHeaderKt.runTopicClick(action);
        }
    }
}
