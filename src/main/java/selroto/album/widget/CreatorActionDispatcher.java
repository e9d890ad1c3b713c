/*
 * Wraps a no-argument callback and, when invoked, hands it to one of thirty static helpers chosen
 * by classId, returning whatever that helper returns. The helpers are click, dismiss, navigation
 * and retry handlers across the album, draft, follow, friends and comment screens, and each
 * receives only the stored action. Cases 0 through 28 are explicit. Every other value, including
 * 29 and negatives, reaches the comment author-click helper.
 */
package selroto.album.widget;

import app.comment.ui.CommentAuthorViewKt;
import app.draft.widget.DraftCardKt;
import app.draft.widget.DraftDeleteMenuKt;

import follow.widget.FollowItemKt;

import friends.FriendsGuideOverlayKt;
import friends.FriendsScreenKt;

import kotlin.jvm.functions.Function0;

public final class CreatorActionDispatcher implements Function0 {
    // Selects which target the lambda forwards to.
    public final int classId;
    /**
     * The action is the only state passed on. It is handed over as-is, and whether and when it
     * runs is decided by the chosen helper.
     */
    public final Function0 action;

    /**
     * classId has no range check, so a value outside 0 to 28 selects the default branch instead of
     * failing.
     */
    public CreatorActionDispatcher(int classId, Function0 action) {
        this.classId = classId;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // For example, new CreatorActionDispatcher(13, a).invoke() passes a to the sticky-title
        // click helper, while 30 would pass it to the author-click helper. Several files appear
        // more than once with different helpers: 2 and 3 go to the image item, 7 to 10 to the
        // tabs, and 27, 28 and the default to the comment author view. The exact number therefore
        // decides the behavior, not just the target file.
        switch (this.classId) {
            case 0:
                return FenviBexHeaderKt.invokeRoleSelect(this.action);
            case 1:
                return FenviBexHeaderKt.invokeFenbeLixNavigation(this.action);
            case 2:
                return FenviBexImageItemKt.invokeCallback(this.action);
            case 3:
                return FenviBexImageItemKt.invokeOnClick(this.action);
            case 4:
                return FenviBexInputFooterKt.invokeInputClicked(this.action);
            case 5:
                return FenviBexInputFooterKt.invokeSwitchToVoice(this.action);
            case 6:
                return FenviBexCardsKt.runRetryClick(this.action);
            case 7:
                return FenviBexTabsKt.invokeStoryCallback(this.action);
            case 8:
                return FenviBexTabsKt.invokePhotoCallback(this.action);
            case 9:
                return FenviBexTabsKt.invokeRoleCallback(this.action);
            case 10:
                return FenviBexTabsKt.invokeFolderCallback(this.action);
            case 11:
                return FenviBexPermissionCardKt.invokeGrantPermission(this.action);
            case 12:
                return FenviBexPermissionCardKt.invokeCallback(this.action);
            case 13:
                return AlbumStickyTitleKt.invokeStickyTitleClick(this.action);
            case 14:
                return CreatorRoleComponents.invokeOnClick(this.action);
            case 15:
                return CreatorRoleComponents.invokeOnSelectClick(this.action);
            case 16:
                return OnThisDayCardHideMenuKt.invokeDismiss(this.action);
            case 17:
                return OnThisDayCardHideMenuKt.invokeMenuClick(this.action);
            case 18:
                return OnThisDayCardKt.invokeAction(this.action);
            case 19:
                return DraftCardKt.invokeCallback(this.action);
            case 20:
                return DraftDeleteMenuKt.invokeAction(this.action);
            case 21:
                return FollowItemKt.invokeClickCallback(this.action);
            case 22:
                return FriendsGuideOverlayKt.invokeOnDismiss(this.action);
            case 23:
                return FriendsGuideOverlayKt.invokeOnNavigateToHome(this.action);
            case 24:
                return FriendsScreenKt.invokeTopBarAction(this.action);
            case 25:
                return FriendsScreenKt.invokeAction(this.action);
            case 26:
                return FriendsScreenKt.invokeTabAction(this.action);
            case 27:
                return CommentAuthorViewKt.invokeAvatarClick(this.action);
            case 28:
                return CommentAuthorViewKt.invokeMoreAction(this.action);
            default:
                return CommentAuthorViewKt.invokeAuthorClick(this.action);
        }
    }
}
