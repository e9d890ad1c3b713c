/*
 * Implements many zero-argument lambdas with one class. Each instance stores an index, and invoke
 * dispatches on it to a static member in another screen, view model or widget file, returning that
 * member's result as Object. Indices 0 through 28 map to named targets, and every other value,
 * including negatives, falls to CommentListKt.noOpAction. Nothing checks that an index matches the
 * call site, so a wrong index silently runs another body.
 */
package app.onthisday.config;

import kotlin.jvm.functions.Function0;

import selroto.album.widget.FenviBexHeaderBannerKt;
import selroto.album.widget.FenviBexImageItemKt;
import selroto.album.widget.CreatorTabKt;
import selroto.album.widget.OnThisDayEnableOverlayKt;
import selroto.album.widget.OnThisDaySingletons;
import selroto.album.widget.SettingsViewModel;

import app.character2.CharacterListLoader;
import app.character2.CharacterListScreenKt;
import app.character2.CharacterListViewModel;

import app.draft.widget.DraftCardKt;
import app.draft.widget.DraftDeleteMenuKt;

import follow.FollowListViewModel;
import follow.widget.FollowItemKt;
import follow.widget.FollowPagerTabRowKt;

import friends.FriendsViewModel;

import app.home.HomeScreenKt;
import app.home.HomeViewModel;

import app.comment.ui.CommentAuthorContentKt;
import app.comment.ui.CommentListKt;

public final class SingletonProvider implements Function0 {
    /**
     * Fixed at construction; the switch in invoke is its only reader.
     */
    public final int index;

    public SingletonProvider(int i) {
        this.index = i;
    }

    // The index selects which lambda body this instance runs.
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                // Returns a new BoolItem on each call; PermissionPrefs caches the same
                // construction behind its lazy getter.
                return PermissionPrefs.createPermissionsShownPref();
            case 1:
                return OnThisDaySingletons.noOpCallback();
            case 2:
                return OnThisDaySingletons.noOpAction();
            case 3:
                return FenviBexHeaderBannerKt.clearCreatorBannerCache();
            case 4:
                return FenviBexImageItemKt.emptyUnit();
            case 5:
                return CreatorTabKt.defaultTabValue();
            case 6:
                return OnThisDayEnableOverlayKt.doNothing();
            case 7:
                // Nothing here caches a result, so each invoke calls the target again and returns
                // whatever it produces.
                return SettingsViewModel.createUpdateUserSettingsUseCase();
            case 8:
                return CharacterListScreenKt.ignoreClick();
            case 9:
                return CharacterListViewModel.characterViewModel$lambda$0();
            case 10:
                return CharacterListLoader.createCharacterListUseCase();
            case 11:
                return DraftCardKt.emptyPreviewAction();
            case 12:
                return DraftCardKt.emptyPreviewClick();
            case 13:
                return DraftDeleteMenuKt.noOpFirst();
            case 14:
                return DraftDeleteMenuKt.noOpSecond();
            case 15:
                return FollowListViewModel.followListUseCase$lambda$0();
            case 16:
                return FollowListViewModel.createFollowUserUseCase();
            case 17:
                return FollowItemKt.previewEmptyAction();
            case 18:
                return FollowItemKt.previewNoop();
            case 19:
                // Returned as Object; a caller expecting a number must cast it.
                return FollowPagerTabRowKt.previewPagerPageCount();
            case 20:
                return FriendsViewModel.createShareLinkUseCase();
            case 21:
                return HomeScreenKt.onProcessingIndicatorDismissed();
            case 22:
                return HomeViewModel.launchViewModel$lambda$0();
            case 23:
                return CommentAuthorContentKt.noOpExpandAction();
            case 24:
                return CommentAuthorContentKt.noOpDefaultAction();
            case 25:
                return CommentListKt.noOpAction3();
            case 26:
                return CommentListKt.noOpAction4();
            case 27:
                return CommentListKt.noOpAction5();
            case 28:
                return CommentListKt.noOpAction2();
            // Serves index 29 and every out-of-range index, so a bad index does not fail.
            default:
                return CommentListKt.noOpAction();
        }
    }
}
