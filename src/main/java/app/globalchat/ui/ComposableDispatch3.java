/*
 * Routes a three-argument call to one of 30 static functions, chosen by the integer kind fixed
 * when the object is built. Callers create one instance per kind and pass it wherever a Function3
 * is expected. Each invoke casts its three untyped arguments to the types the chosen target needs
 * and returns that target's result unchanged. No state is shared between instances or calls, so
 * the only contract is that the kind and the runtime argument types agree. A mismatch surfaces as
 * a ClassCastException when invoke runs, not at construction.
 */
package app.globalchat.ui;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.chat.ui.DislikeReasonDialogSingletons;
import app.chat.ui.QuickActionConfirmDialogSingletons;
import app.chat.ui.TypingTextSingletons;
import app.compose.widgets.FeedbackReasonOverlaySingletons;
import app.comment.ui.CommentListComposables;
import app.comment.ui.RetryButtonComposables;
import app.dispatch3.CustomStyleDetailDialogLambdas;
import app.dispatch3.StyleConfirmDialogLambdas;
import app.launch.LaunchScreenComposables;
import app.navigation2.BusinessCooperationKey;
import app.navigation2.FollowListKey;
import app.navigation2.JoinUsKey;
import app.navigation2.BraroTiaKey;
import app.navigation2.NavDisplayComposables;
import app.navigation2.NotificationCenterKey;
import app.report.ReportDialogComposables;
import app.rolesearch.ui.RoleSearchLoadingItem;
import app.screen.StabilityMarker;
import app.ui.screens.OverlayEntry;
import zendario.uplift.QuateVikPanelComposables;
import com.callelor.moment.common.bean.zendario.QuateVikItem;
import com.callelor.moment.home.page.zendario.data.RoleItem;
import selroto.album.widget.OnThisDaySingletons;
import feed.widget.InspirationBarComposables;
import feed.widget.TraverseGuideLabels;
import brarotia.stage.ConfirmStageSingletons;
import navigation.overlay.OverlayEntryComposables;
import ommy.SingleFeedScreenKt;
import overscroll.ScrollDirection;

public final class ComposableDispatch3 implements Function3 {
    /**
     * Selects the target in invoke. Values 0 to 28 each map to their own case; every other value,
     * negative or above 28, falls to the default drag-direction handler, so kind 29 and kind -1
     * behave the same.
     */
    public final /* synthetic */ int kind;

    public ComposableDispatch3( int kind ) {
        this.kind = kind;
    }

    /**
     * Argument meaning depends on kind, and nothing checks the arguments before the casts, so a
     * caller must pass exactly the types its kind expects. For example, kind 5 needs a String, a
     * Composer and an Integer, while kind 22 needs a BusinessCooperationKey first.
     */
    @Override
    public final Object invoke( Object arg0, Object arg1, Object arg2 ) {
        switch ( this.kind ) {
            case 0:
                return GlobalChatMessageListKt.onRoleLongPress( (String)arg0, (Integer)arg1, (RoleItem)arg2 );

            case 1:
                // Unlike its neighbours, this case moves the third argument to the front: for
                // invoke("a", "b", 7) the target receives 7, "a", "b". Callers still supply the
                // two Strings first and the Integer last.
                return GlobalChatMessageListKt.onMessageEdited( (Integer) arg2, (String) arg0, (String) arg1 );

            case 2:
                return GlobalChatMessageListKt.onQuateVikSelected( (String)arg0, (QuateVikItem)arg1, (Integer)arg2 );

            case 3:
                // From here through kind 28, the second argument is the Composer and the third is
                // the Integer passed with it. The first is the scope, key, text or other value
                // that the content is drawn for.
                return DislikeReasonDialogSingletons.submitButtonLabel( (RowScope) arg0, (Composer) arg1, (Integer) arg2 );

            case 4:
                return QuickActionConfirmDialogSingletons.cancelButtonLabel( (RowScope) arg0, (Composer) arg1, (Integer) arg2 );

            case 5:
                return TypingTextSingletons.typingRow( (String)arg0, (Composer)arg1, (Integer)arg2 );

            case 6:
                return QuateVikPanelComposables.invokeItemContent( (LazyGridItemScope) arg0, (Composer) arg1, (Integer) arg2 );

            case 7:
                return FeedbackReasonOverlaySingletons.questionContent( (LazyItemScope) arg0, (Composer) arg1, (Integer) arg2 );

            case 8:
                return FeedbackReasonOverlaySingletons.spacerContent( (LazyItemScope) arg0, (Composer) arg1, (Integer) arg2 );

            case 9:
                return OnThisDaySingletons.content( (StabilityMarker) arg0, (Composer) arg1, (Integer) arg2 );

            case 10:
                return CommentListComposables.emptyItem( (LazyItemScope)arg0, (Composer)arg1, (Integer)arg2 );

            case 11:
                return RetryButtonComposables.retryButton( (RowScope) arg0, (Composer) arg1, (Integer) arg2 );

            case 12:
                return CustomStyleDetailDialogLambdas.renderCancelButton( (RowScope)arg0, (Composer)arg1, (Integer)arg2 );

            case 13:
                return CustomStyleDetailDialogLambdas.renderGoCreateButton( (RowScope)arg0, (Composer)arg1, (Integer)arg2 );

            case 14:
                return StyleConfirmDialogLambdas.renderCancelButton( (RowScope)arg0, (Composer)arg1, (Integer)arg2 );

            case 15:
                return StyleConfirmDialogLambdas.renderGoCreateButton( (RowScope)arg0, (Composer)arg1, (Integer)arg2 );

            case 16:
                return ReportDialogComposables.obtaToItem( (LazyItemScope)arg0, (Composer)arg1, (Integer)arg2 );

            case 17:
                return ReportDialogComposables.userReportItem( (LazyItemScope)arg0, (Composer)arg1, (Integer)arg2 );

            case 18:
                return TraverseGuideLabels.guideButtonLabel( (RowScope)arg0, (Composer)arg1, (Integer)arg2 );

            case 19:
                return InspirationBarComposables.titleBar( (String)arg0, (Composer)arg1, (Integer)arg2 );

            case 20:
                // The first argument here is a Function2 that the target receives last, after the
                // Composer and the Integer, so its position in invoke and in the target differ.
                return ConfirmStageSingletons.invoke( (Composer)arg1, (Integer)arg2, (Function2)arg0 );

            case 21:
                return LaunchScreenComposables.previewContent( (StabilityMarker)arg0, (Composer)arg1, (Integer)arg2 );

            case 22:
                return NavDisplayComposables.businessCooperationContent( (BusinessCooperationKey)arg0, (Composer)arg1, (Integer)arg2 );

            case 23:
                return NavDisplayComposables.joinUsContent( (JoinUsKey)arg0, (Composer)arg1, (Integer)arg2 );

            case 24:
                return NavDisplayComposables.notificationCenterContent( (NotificationCenterKey)arg0, (Composer)arg1, (Integer)arg2 );

            case 25:
                return NavDisplayComposables.braroTiaContent( (BraroTiaKey)arg0, (Composer)arg1, (Integer)arg2 );

            case 26:
                return NavDisplayComposables.followListContent( (FollowListKey)arg0, (Composer)arg1, (Integer)arg2 );

            case 27:
                return OverlayEntryComposables.entryDecorator( (OverlayEntry)arg0, (Composer)arg1, (Integer)arg2 );

            case 28:
                return RoleSearchLoadingItem.loadingItem( (LazyGridItemScope)arg0, (Composer)arg1, (Integer)arg2 );

            default:
                // Reached for any kind not listed above. It is the only case that takes two
                // Booleans and a ScrollDirection, so a stray kind given Compose-style arguments
                // fails here on the Boolean cast.
                return SingleFeedScreenKt.onDragDirection( (Boolean)arg0, (Boolean)arg1, (ScrollDirection)arg2 );
        }
    }
}
