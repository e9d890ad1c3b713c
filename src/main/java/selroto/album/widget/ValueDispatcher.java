/*
 * A single-argument callback whose only state is classId, which picks one of thirty static
 * handlers and casts the argument to the type that handler takes. The argument types include ints,
 * booleans, strings, offsets, lazy list and grid scopes, a disposable-effect scope, follow tab
 * data, user and author info, web-view events and a frame layout. The chosen handler's result is
 * returned as-is.
 */
package selroto.album.widget;

import android.widget.FrameLayout;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.geometry.Offset;

import app.comment.ui.CommentAuthorViewKt;
import app.comment.ui.CommentOverlayKt;
import app.comment.ui.CommentTapHandler;
import app.dispatch3.CustomStyleDetailDialogKt;
import app.home.HomeScreenKt;
import app.home.InteractionButtons;
import app.fenbelix.FenbeLixCardParams;
import app.fenbelix.FenbeLixFeedCardKt;
import app.fenbelix.WebViewEvent;

import com.callelor.moment.common.bean.user.BaseUserInfo;
import com.callelor.moment.home.page.home.comment.data.AuthorInfo;

import follow.FollowTabData;
import follow.LoadFollowListLambda;
import follow.RefreshFollowListLambda;
import follow.widget.FollowPagerTabRowKt;
import follow.widget.FollowTabPageKt;

import kotlin.jvm.functions.Function1;

public final class ValueDispatcher implements Function1 {
    // Selects which target the lambda forwards to.
    public final int classId;

    /**
     * The caller must pair classId with the value type its case casts to, e.g. 2 expects an
     * Integer and 25 a FrameLayout. A mismatch throws ClassCastException only when invoke runs,
     * not here.
     */
    public ValueDispatcher(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object invoke(Object obj) {
        // Cases 0, 2, 6, 7 and 16 unbox an Integer, and 18 to 20 unbox a Boolean, so a null
        // argument there throws NullPointerException. Cases 26 to 28 pass the Boolean object
        // without unboxing, so null reaches those handlers.
        switch (this.classId) {
            case 0:
                return FenviBexTabsKt.ignoreIntValue(((Integer) obj).intValue());
            case 1:
                return FenviBexPermissionCardKt.itemSpan((LazyGridItemSpanScope) obj);
            case 2:
                return FenviBexPermissionCardKt.albumKey(((Integer) obj).intValue());
            case 3:
                // Cases 3 to 5 all take FollowTabData, so instances with any of these numbers
                // accept the same argument but run different handlers from two classes.
                return LoadFollowListLambda.resetState((FollowTabData) obj);
            case 4:
                return RefreshFollowListLambda.markLoading((FollowTabData) obj);
            case 5:
                return RefreshFollowListLambda.finishRefresh((FollowTabData) obj);
            case 6:
                return FollowPagerTabRowKt.ignoreTabClick(((Integer) obj).intValue());
            case 7:
                return FollowTabPageKt.skeletonItemKey(((Integer) obj).intValue());
            case 8:
                return FollowTabPageKt.ignoreUserClick((BaseUserInfo) obj);
            case 9:
                return FollowTabPageKt.trackUserItem((BaseUserInfo) obj);
            case 10:
                return FollowTabPageKt.addSkeletonItems((LazyListScope) obj);
            case 11:
                return HomeScreenKt.registerHomeEffects((DisposableEffectScope) obj);
            case 12:
                return InteractionButtons.ignoreOffset((Offset) obj);
            case 13:
                return CommentAuthorViewKt.handleCommentText((String) obj);
            case 14:
                return CommentAuthorViewKt.ignoreAuthorInfo((AuthorInfo) obj);
            case 15:
                return CommentTapHandler.ignoreTap((Offset) obj);
            case 16:
                return CommentOverlayKt.onMeasuredHeight(((Integer) obj).intValue());
            case 17:
                return CustomStyleDetailDialogKt.ignoreText((String) obj);
            case 18:
                // Cases 18 through 24 all go to FenbeLixCardParams. Cases 21, 23 and 24 each take
                // a String, so those three instances differ only in the number.
                return FenbeLixCardParams.ignoreMainContentTouchActiveChanged(((Boolean) obj).booleanValue());
            case 19:
                return FenbeLixCardParams.ignoreClearScreenActiveChanged(((Boolean) obj).booleanValue());
            case 20:
                return FenbeLixCardParams.ignoreSwipeHintChanged(((Boolean) obj).booleanValue());
            case 21:
                return FenbeLixCardParams.ignoreSceneEnter((String) obj);
            case 22:
                return FenbeLixCardParams.ignoreWebViewEvent((WebViewEvent) obj);
            case 23:
                return FenbeLixCardParams.ignorePlaybackTrackingEvent((String) obj);
            case 24:
                return FenbeLixCardParams.ignoreCurrentWebViewLoaded((String) obj);
            case 25:
                return FenbeLixFeedCardKt.onWebViewAttached((FrameLayout) obj);
            case 26:
                return FenbeLixFeedCardKt.feedCardFlagChanged((Boolean) obj);
            case 27:
                return FenbeLixFeedCardKt.onFeedLoadingChanged((Boolean) obj);
            case 28:
                return FenbeLixFeedCardKt.onFeedVisibilityChanged((Boolean) obj);
            // Handles 29 and any other unlisted number and casts the argument to String, so a
            // non-String value there throws ClassCastException.
            default:
                return FenbeLixFeedCardKt.onFeedCardMessage((String) obj);
        }
    }
}
