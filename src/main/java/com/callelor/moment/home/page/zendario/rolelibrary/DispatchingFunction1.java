/*
 * Holds only an int kind and, as a Function1, routes its single argument to one of thirty static
 * functions. Each case casts the argument to the type its target takes, so the caller must pass a
 * value that matches the kind chosen at construction. No other state is kept, and the result is
 * whatever the target returns.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import app.audio.AudioCacheManager;
import com.callelor.moment.common.bean.user.DraftItem;
import com.callelor.moment.home.page.draft.DraftScreenKt;
import com.callelor.moment.home.page.main.dialog.recommend.RecommendFriendsLoader;
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionScreenKt;
import com.callelor.moment.home.page.onboarding.interest.ScrollEndEffect;
import app.compose2.ComposeUtils;
import app.compose2.LifecycleUtilsKt;
import app.entry.AppEntryScreenKt;
import layout.PlacementHelper;
import share.RecommendUser;
import app.swipe.anim.BaseOverlayKt;
import compose.widget.DotGridOverlayKt;
import compose.widget.PullToRefreshGridKt;

import kotlin.jvm.functions.Function1;

/**
 * Forwards its argument to one of several functions, chosen by {@code kind}.
 */
public final class DispatchingFunction1 implements Function1 {
    /**
     * Values 0 through 28 map to explicit cases; any other value, negative or above 28, reaches
     * the default and is cast to LazyGridItemSpanScope for fullLineSpan.
     */
    public final int kind;

    public DispatchingFunction1(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            // Cases 0 to 6 forward to RoleTabPageKt: a Boolean handler, RoleTab handlers, a tab
            // key, and three grid span functions that take a LazyGridItemSpanScope.
            case 0:
                return RoleTabPageKt.noOpBooleanAction((Boolean) p0);
            case 1:
                return RoleTabPageKt.noOpTabAction((RoleTab) p0);
            case 2:
                return RoleTabPageKt.ignoreTabSelection((RoleTab) p0);
            case 3:
                return RoleTabPageKt.tabItemKey((RoleTab) p0);
            case 4:
                return RoleTabPageKt.singleGridSpan((LazyGridItemSpanScope) p0);
            case 5:
                return RoleTabPageKt.doubleGridSpan((LazyGridItemSpanScope) p0);
            case 6:
                return RoleTabPageKt.tripleGridSpanFooter((LazyGridItemSpanScope) p0);
            // A mismatched argument raises ClassCastException at the cast, before the target runs;
            // for example, kind 7 called with a String fails here.
            case 7:
                return ClearFocusAndHideKeyboardLambda.onFrameNanos((Long) p0);
            // Cases 8 to 12 cover string trimming, an owner label, and two RoleLibraryStore
            // handlers, one of which takes a CreatorMarker.
            case 8:
                return RoleMapperKt.trimOrEmpty((String) p0);
            case 9:
                return RoleMapperKt.trimIdentityOrEmpty((String) p0);
            case 10:
                return OwnerRolePanelKt.ownerRoleLabel((String) p0);
            case 11:
                return RoleLibraryStore.ignoreRoleMutation((CreatorMarker) p0);
            case 12:
                return RoleLibraryStore.ignoreRenamed((String) p0);
            // From case 13 onward the targets live outside this package: drafts, recommended
            // users, onboarding, placement, entry links, audio, overlays and compose utilities.
            case 13:
                return DraftScreenKt.onDraftSelected((DraftItem) p0);
            case 14:
                return DraftScreenKt.addLoadingPlaceholders((LazyGridScope) p0);
            case 15:
                return RecommendFriendsLoader.onRecommendUserClicked((RecommendUser) p0);
            case 16:
                return InterestSelectionScreenKt.invokeContentAlphaLayer((GraphicsLayerScope) p0);
            case 17:
                return ScrollEndEffect.noOpFrameCallback((Long) p0);
            case 18:
                return PlacementHelper.applyPlacement((Placeable.PlacementScope) p0);
            case 19:
                return AppEntryScreenKt.onPrivacyUpdateLinkClicked((String) p0);
            case 20:
                return AppEntryScreenKt.onPrivacyLinkOpened((String) p0);
            // The cast is to Byte, so the argument must be a boxed Byte; an Integer that holds a
            // byte value fails here.
            case 21:
                return AudioCacheManager.formatHexByte((Byte) p0);
            // Cases 22 and 23 both take an Integer but go to two different BaseOverlayKt
            // functions.
            case 22:
                return BaseOverlayKt.passThroughIntAlt((Integer) p0);
            case 23:
                return BaseOverlayKt.passThroughInt((Integer) p0);
            case 24:
                return ComposeUtils.drawDashedContent((ContentDrawScope) p0);
            case 25:
                return ComposeUtils.applyTestTagsAsResourceId((SemanticsPropertyReceiver) p0);
            case 26:
                return LifecycleUtilsKt.ignoreBoolean((Boolean) p0);
            case 27:
                return DotGridOverlayKt.configureDotGridLayer((GraphicsLayerScope) p0);
            // Case 28 and the default both take a LazyGridItemSpanScope, but they call maxLineSpan
            // and fullLineSpan respectively.
            case 28:
                return PullToRefreshGridKt.maxLineSpan((LazyGridItemSpanScope) p0);
            default:
                return PullToRefreshGridKt.fullLineSpan((LazyGridItemSpanScope) p0);
        }
    }
}
