/*
 * A one-argument Kotlin function bound to one MutableState. Its selector, fixed at construction,
 * picks which of thirty screen helper calls receives that state together with the argument. One
 * class thus serves as the callback for boolean flags, focus and text-layout changes, layout
 * coordinates, size changes, onboarding steps, an image result and disposable effects across many
 * screens. Each branch casts or unboxes the argument to the type its helper takes and returns that
 * helper's result unchanged.
 */
package feed.widget;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.unit.IntSize;

import kotlin.jvm.functions.Function1;

import app.brarotia.OnboardStep;

import ndwi.MainScreenKt;

import notification.widget.NotificationFollowItemKt;

import app.onboarding.BraroTiaScreenKt;
import app.onboarding.PrepareStateEffect;

import app.points.card.PointDetailCardKt;

import privacy.PrivacyOverlayKt;

import profile.MeScreenKt;

import qrcode.QrCodeDisplayScreenKt;

import rolesearch.SearchUserItemKt;

import app.feed.SearchScreenKt;

import ommy.SingleFeedScreenKt;

import brarotia.stage.TextInputStageLayoutKt;

import app.feed2.StoryListScreenKt;

public final class StateDispatcher implements Function1 {
    public final int selector;
    public final MutableState state;

    public StateDispatcher(MutableState mutableState, int selector) {
        this.selector = selector;
        this.state = mutableState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Boolean selectors are 0 to 2, 14 to 19, 21 to 25 and 27. They unbox with booleanValue,
        // so a null argument throws NullPointerException and a non-Boolean throws
        // ClassCastException.
        switch (this.selector) {
            case 0:
                return BaseImagePiP.updateFlagState(this.state, ((Boolean) obj).booleanValue());
            case 1:
                return StoryPipelineLabelOverlay.setPanelVisible(this.state, ((Boolean) obj).booleanValue());
            case 2:
                return BraroTiaScreenKt.setBooleanState(this.state, ((Boolean) obj).booleanValue());
            case 3:
                // Selector 3 is the only branch taking an OnboardStep.
                return PrepareStateEffect.updateLoginState(this.state, (OnboardStep) obj);
            case 4:
                // Text selectors: 4 takes a FocusState, while 5 and 8 take a TextLayoutResult from
                // different screens.
                return TextInputStageLayoutKt.onFocusStateChanged(this.state, (FocusState) obj);
            case 5:
                return TextInputStageLayoutKt.onTextLayoutChanged(this.state, (TextLayoutResult) obj);
            case 6:
                // Layout-coordinate selectors are 6, 9, 10, 11, 20 and 26; each passes the
                // coordinates with the state to its own screen's helper.
                return MainScreenKt.updateBoundsInRoot(this.state, (LayoutCoordinates) obj);
            case 7:
                // Selectors 7, 12 and 28 take a DisposableEffectScope and return whatever their
                // helper builds from it.
                return NotificationFollowItemKt.followDisposableEffect(this.state, (DisposableEffectScope) obj);
            case 8:
                return PrivacyOverlayKt.onParagraphLayoutChanged(this.state, (TextLayoutResult) obj);
            case 9:
                return SearchScreenKt.trackContentTabPosition(this.state, (LayoutCoordinates) obj);
            case 10:
                return SearchScreenKt.trackRoleTabPosition(this.state, (LayoutCoordinates) obj);
            case 11:
                return SearchScreenKt.trackUserTabPosition(this.state, (LayoutCoordinates) obj);
            case 12:
                return SearchUserItemKt.createResetEffect(this.state, (DisposableEffectScope) obj);
            case 13:
                return QrCodeDisplayScreenKt.updateBitmap(this.state, (coil3.compose.agrp_2) obj);
            case 14:
                return StoryListScreenKt.setOverlayVisible(this.state, ((Boolean) obj).booleanValue());
            case 15:
                return StoryListScreenKt.setToolbarVisible(this.state, ((Boolean) obj).booleanValue());
            case 16:
                return StoryListScreenKt.setFilterVisible(this.state, ((Boolean) obj).booleanValue());
            case 17:
                return StoryListScreenKt.setDialogVisible(this.state, ((Boolean) obj).booleanValue());
            case 18:
                return StoryListScreenKt.setSheetVisible(this.state, ((Boolean) obj).booleanValue());
            case 19:
                return StoryListScreenKt.setMoreMenuVisible(this.state, ((Boolean) obj).booleanValue());
            case 20:
                return StoryListScreenKt.updateBoundsInRoot(this.state, (LayoutCoordinates) obj);
            case 21:
                return SingleFeedScreenKt.setFlagD(this.state, ((Boolean) obj).booleanValue());
            case 22:
                return SingleFeedScreenKt.setFlagA(this.state, ((Boolean) obj).booleanValue());
            case 23:
                return SingleFeedScreenKt.setFlagE(this.state, ((Boolean) obj).booleanValue());
            case 24:
                return SingleFeedScreenKt.setFlagC(this.state, ((Boolean) obj).booleanValue());
            case 25:
                return SingleFeedScreenKt.setFlagB(this.state, ((Boolean) obj).booleanValue());
            case 26:
                return SingleFeedScreenKt.updateBoundsInRoot(this.state, (LayoutCoordinates) obj);
            case 27:
                return SingleFeedScreenKt.setFlagF(this.state, ((Boolean) obj).booleanValue());
            case 28:
                return MeScreenKt.observeEffect(this.state, (DisposableEffectScope) obj);
            // Every selector above 28, and any negative one, lands here and casts the argument to
            // IntSize; only 29 is meant for this branch.
            default:
                return PointDetailCardKt.onCardSizeChanged(this.state, (IntSize) obj);
        }
    }
}
