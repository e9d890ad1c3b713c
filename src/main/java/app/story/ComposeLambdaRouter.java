/*
 * Gathers twenty-one unrelated one-argument lambdas behind a single Function1 class, each
 * forwarding three captured objects and the invocation argument to a static helper in some screen
 * or component. Cases 0 through 19 each name one helper, and every other kind, including negative
 * ones, reaches LogReporter.logWithFormat. The fields are declared Object, so each construction
 * site must store values whose runtime types match the casts of the case its kind selects. A
 * mismatch shows up only when invoke runs, as a ClassCastException.
 */
package app.story;

import android.content.Context;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.unit.Density;

import com.callelor.moment.home.page.data.ImageData;
import com.callelor.moment.home.page.login.LoginState;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import analytics.PageRecorder;
import app.ui.anim.ButtonAppearKt;
import app.animation2.OnboardingAnimator;
import config.LogConfig;
import app.content.type.SelroToInitParam;
import oags.DragHandler;
import logging.LogLevel2;
import app.brarotia.BraroTiaUiState;
import app.meme.viewmodel.MemeScreenKt;
import app.model2.FeedInteractionTarget;
import app.model2.StoryFeedItem;
import app.navigation2.AppNavigator;
import app.navigation2.LoginKey;
import app.navigation2.NavDisplayHostKt;
import app.notification3.NotificationCenterScreenKt;
import notification.NotificationViewModel;
import app.onboarding.IntroAnimationState;
import app.onboarding.BraroTiaScreenKt;
import payload.LogPayload;
import app.points.detail.PointsDetailOverlayKt;
import points.PointsDetailState;
import privacy.PrivacyLinkClickHandler;
import privacy.PrivacyLinkText;
import app.profile.edit.AvatarViewModel;
import app.profile.edit.ProfileEditKt;
import reporter.LogReporter;
import resume.ResumeOwner;
import app.feed.SearchScreenKt;
import app.feed.SearchViewModel;
import app.feed.SenderType;
import feed.compose.SettingItemList;
import ogeb.SettingScreenKt;
import share.ShareViewModel;
import app.share.GenericShareDialogKt;
import sharedialog.ShareDialogViewModel;
import share.action.SelectableItem;
import brarotia.stage.TextInputStageLayoutKt;
import app.state.model.LoginInitParam;
import app.obtato.StoryPlaybackTracker;
import app.obtato.ObtaToControllerKt;
import app.event3.NotificationPermissionDialogKt;
import app.event3.TrackingEvent;
import traverse.TraverseOverlays;

/** One-argument lambda whose body is chosen by {@code kind}; the three captured values are cast per case. */
public final class ComposeLambdaRouter implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Because third is declared Function1 here, an instance built this way can only work with
     * kinds whose case casts third to Function1, such as 0, 1, 10 and 19; any other case would
     * throw when invoke casts third.
     */
    public ComposeLambdaRouter(int kind, Object first, Object second, Function1 third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Takes third first and kind last, unlike the first constructor. Each argument lands in the
     * field named by its parameter, so its type must match what the chosen case casts that field
     * to.
     */
    public ComposeLambdaRouter(Object third, Object first, Object second, int kind) {
        this.kind = kind;
        this.third = third;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes kind at 5, and its typed parameters match the casts in case 5.
     */
    public ComposeLambdaRouter(BraroTiaUiState first, Function1 third, MutableState second) {
        this.kind = 5;
        this.first = first;
        this.third = third;
        this.second = second;
    }

    /**
     * Fixes kind at 7. Here first holds the MutableState and second the String, which matches the
     * casts in case 7.
     */
    public ComposeLambdaRouter(TrackingEvent third, String second, MutableState first) {
        this.kind = 7;
        this.third = third;
        this.second = second;
        this.first = first;
    }

    @Override
    public final Object invoke(Object value) {
        // Each case passes the fields in its own order, not always first, second, third. Case 2,
        // for example, passes third, first, second and then the argument, so what a field holds
        // depends on the kind.
        switch (kind) {
            case 0:
                return StoryFeedCardOverlaysKt.CommentSheetOverlay$lambda$5$lambda$4((Function1) third, (StoryFeedItem) first, (String) second, (String) value);
            case 1:
                return TraverseOverlays.CharacterBubbleOverlayPager$lambda$12$lambda$11((FocusManager) first, (SoftwareKeyboardController) second, (Function1) third, (Integer) value);
            case 2:
                return ObtaToControllerKt.rememberResumeToken$lambda$3((State) third, (StoryPlaybackTracker) first, (State) second, (ResumeOwner) value);
            case 3:
                return widget.PiPWidget.PiPOverlay$lambda$56$lambda$55$lambda$36((Map) third, (MutableState) first, (State) second, (Offset) value);
            case 4:
                // Cases 4 and 6 receive a GraphicsLayerScope, the receiver Compose passes to a
                // graphicsLayer block, so they run whenever that layer's properties are computed.
                return BraroTiaScreenKt.braroTia$lambda$53((IntroAnimationState) third, (MutableState) first, (MutableFloatState) second, (GraphicsLayerScope) value);
            case 5:
                return TextInputStageLayoutKt.UsernameInputStage$lambda$11((BraroTiaUiState) first, (Function1) third, (MutableState) second, (TextFieldValue) value);
            case 6:
                return ButtonAppearKt.buttonAppear$lambda$8((State) third, (State) first, (State) second, (GraphicsLayerScope) value);
            case 7:
                // Case 7 receives a DisposableEffectScope, the receiver of a DisposableEffect
                // body.
                return NotificationPermissionDialogKt.permissionDialog$lambda$13((TrackingEvent) third, (String) second, (MutableState) first, (DisposableEffectScope) value);
            case 8:
                return NavDisplayHostKt.LoginScreenRoot$lambda$19$lambda$18((LoginInitParam) third, (AppNavigator) first, (LoginKey) second, (LoginState) value);
            case 9:
                return NavDisplayHostKt.ChatScreenRoot$lambda$27$lambda$26((AppNavigator) third, (SelroToInitParam) first, (Function0) second, (ImageData) value);
            case 10:
                // Cases 10 and 11 receive lazy layout scopes, the receivers of a lazy staggered
                // grid's and a lazy list's content block, so they add items rather than react to
                // an event.
                return MemeScreenKt.memeScreen$lambda$37((State) first, (PageRecorder) second, (Function1) third, (LazyStaggeredGridScope) value);
            case 11:
                return NotificationCenterScreenKt.notificationCenter$lambda$40$lambda$39((State) third, (Density) first, (NotificationViewModel) second, (LazyListScope) value);
            case 12:
                return DragHandler.onDragStart$lambda$1((OnboardingAnimator) third, (MutableFloatState) first, (MutableFloatState) second, (Offset) value);
            case 13:
                return PrivacyLinkClickHandler.rememberProtocolClickHandler$lambda$11((PrivacyLinkText) first, (MutableState) second, (Function1) third, (Offset) value);
            case 14:
                return SearchScreenKt.searchScreen$lambda$12((SearchViewModel) third, (kotlinx.coroutines.bijq_2) first, (PagerState) second, (SenderType) value);
            case 15:
                return SettingScreenKt.SettingsScreen$lambda$19((PageRecorder) third, (Function0) first, (Function0) second, (SettingItemList) value);
            case 16:
                return PointsDetailOverlayKt.PointsDetailOverlay$lambda$1((kotlinx.coroutines.bijq_2) third, (PointsDetailState) first, (PagerState) second, (Integer) value);
            case 17:
                return ProfileEditKt.ProfileEditPage$lambda$6$lambda$3((AvatarViewModel) third, (State) first, (MutableState) second, (TextFieldValue) value);
            case 18:
                return ShareViewModel.open$lambda$10((ShareViewModel) third, (SelectableItem) first, (FeedInteractionTarget) second, (String) value);
            case 19:
                return GenericShareDialogKt.shareDialog$lambda$13((Function1) third, (Function1) first, (ShareDialogViewModel) second, (SelectableItem) value);
            // Every kind not listed above lands here, negatives included. It still casts all four
            // values, so an unexpected kind throws unless the fields hold a Context, a LogLevel2
            // and a LogConfig and the argument is a LogPayload.
            default:
                return LogReporter.logWithFormat((Context) third, (LogLevel2) first, (LogConfig) second, (LogPayload) value);
        }
    }
}
