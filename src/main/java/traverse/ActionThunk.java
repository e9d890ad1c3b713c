/*
 * Turns a one-argument callback into a no-argument action. When invoked, it passes the callback to
 * one of fourteen handlers, chosen by kind, and returns whatever that handler returns. The
 * callback is never called here directly.
 */
package traverse;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import endcard.FeedEndCardKt;

import app.feed.SearchScreenKt;

import app.sticker.ProfileRoleGridKt;

import brarotia.stage.ConfirmStageLayoutKt;

import feedback.FeedbackSnackbarKt;

import app.avatar.upload.ProfileHeaderKt;

public final class ActionThunk implements Function0 {
    // selects which action the callback is forwarded to
    public final int kind;
    public final Function1 callback;

    /**
     * The callback comes first and kind second, which is the reverse of the order used by classes
     * such as GestureCallback.
     */
    public ActionThunk(Function1 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kinds 0 to 12 each select one handler. For example, kind 6 hands the callback to the
        // content-tab click handler.
        switch (this.kind) {
            case 0:
                return CharacterTraverseKt.onPostscriptOverlayAction(this.callback);
            case 1:
                return FeedEndCardKt.invokeOptionChip(this.callback);
            case 2:
                return FeedEndCardKt.invokeLegacyInputBar(this.callback);
            case 3:
                return ConfirmStageLayoutKt.selectFemaleGender(this.callback);
            case 4:
                return ConfirmStageLayoutKt.selectMaleGender(this.callback);
            case 5:
                return FeedbackSnackbarKt.onSwipeDismiss(this.callback);
            case 6:
                return SearchScreenKt.onContentTabClick(this.callback);
            case 7:
                return SearchScreenKt.onRoleTabClick(this.callback);
            case 8:
                return SearchScreenKt.onUserTabClick(this.callback);
            case 9:
                return ProfileRoleGridKt.invokeProfileTabAction(this.callback);
            case 10:
                return ProfileRoleGridKt.invokeFeedsTabClick(this.callback);
            case 11:
                return ProfileHeaderKt.navigateToFriendList(this.callback);
            case 12:
                return ProfileHeaderKt.navigateToFollowingList(this.callback);
            // Any kind above 12, and any negative kind, lands here and goes to the follower-list
            // handler without failing.
            default:
                return ProfileHeaderKt.navigateToFollowerList(this.callback);
        }
    }
}
