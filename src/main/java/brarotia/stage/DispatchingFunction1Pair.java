/*
 * One Function1 class stands in for many one-argument callbacks that close over two values: the
 * constructor stores a kind and two captured objects, and invoke picks a static helper by kind,
 * casting first, second and the call's argument to that helper's parameter types. Captured values
 * always go before the argument in the call, in stored order. Which types first and second must
 * hold differs by kind, so the code that builds an instance and the case it selects must agree on
 * both order and types.
 */
package brarotia.stage;

import android.content.Context;
import android.media.MediaPlayer;

import androidx.compose.animation.core.Animatable;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.unit.Density;
import androidx.lifecycle.atax;

import com.callelor.moment.common.bean.zendario.QuateVikItem;
import com.callelor.moment.common.bean.push.PushMessage;
import com.callelor.moment.common.bean.user.UserProfile;
import com.callelor.moment.home.page.data.ImageData;
import com.callelor.moment.home.share.api.ShareLinkData;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import analytics.AnalyticsTracker;
import app.animation2.OnboardingAnimator;
import app.compose.RememberedLauncher;
import app.compose5.TopBannerDialogHandler2;
import app.content.type.QuateVikPanelInitParam;
import param.ArtStylePickParam;
import app.content.type.MemeInitParam;
import app.feed.SearchScreenKt;
import app.feed.SearchViewModel;
import app.feed2.StoryListScreenKt;
import app.feed2.UserFeedViewModel;
import oilo.FeedbackScreenKt;
import feedback.FeedbackViewModel;
import app.selnetra.StoryTemplateItem;
import app.navigation2.AppNavigator;
import app.navigation2.NavDisplayHostKt;
import app.notification3.NotificationCenterScreenKt;
import onboardingscreen.OnboardingScreenKt;
import oags.OnboardingWelcomeBranchKt;
import app.evlevo.EvleVoInitParam;
import app.share2.ItemWXShareAction;
import app.share2.ItemWXShareLambda;
import share.ShareTarget;
import app.share2.ShareTimelineCoroutine;
import app.state.model.InspirationAggregationInitParam;
import app.state.model.UserInitParam;
import app.compose.stability.BackStackManager;
import app.webview.WebViewCacheViewModel;
import app.webview.WebViewScreenKt;
import api.errors.LoginJsHandler;
import zendario.uplift.QuateVikSharedViewModel;
import brarotia.ui.BoardingProgressBarKt;
import orsk.Token;
import sticker.StickerSelectKt;
import app.creator.MeScreenKt;
import orfo.MeViewModel;
import profile.RefreshStoriesLambda;
import profile.UpdateUserProfileLambda;
import profile.UserProfileScreenKt;
import profile.UserProfileViewModel;

public final class DispatchingFunction1Pair implements Function1 {
    // Selects which lambda body this instance runs
    public final int kind;
    /**
     * Typed as Object so one class serves every kind; nothing checks them until invoke casts them,
     * so a mismatch with kind surfaces as ClassCastException at call time, not at construction.
     */
    public final Object first;
    public final Object second;

    /**
     * Arguments are stored as given, without validation; kind values outside 0 to 24 all select
     * the default branch.
     */
    public DispatchingFunction1Pair(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            // Kind 0 receives the two float states and the Float argument; since both states are
            // held by reference, writes the helper makes to them are seen by whoever else holds
            // the same state objects.
            case 0: return StickerStageLayoutKt.consumeFlingDelta(
                    (MutableFloatState) this.first,
                    (MutableFloatState) this.second,
                    (Float) p1
            );
            // Two Animatable objects plus the GraphicsLayerScope of the current call; the scope
            // arrives per call while both animatables stay fixed for the instance's lifetime.
            case 1: return BoardingProgressBarKt.applyFillGraphics(
                    (Animatable) this.first,
                    (Animatable) this.second,
                    (GraphicsLayerScope) p1
            );
            case 2: return TopBannerDialogHandler2.onTopBannerDismissed(
                    (String) this.first,
                    (PushMessage) this.second,
                    (String) p1
            );
            case 3: return NavDisplayHostKt.onUpdateComic(
                    (AppNavigator) this.first,
                    (MemeInitParam) this.second,
                    (StoryTemplateItem) p1
            );
            case 4: return NavDisplayHostKt.onPickQuateVik(
                    (QuateVikSharedViewModel) this.first,
                    (ArtStylePickParam) this.second,
                    (QuateVikItem) p1
            );
            // first is the EvleVoInitParam and second the BackStackManager, while kind 6 stores
            // the BackStackManager first. Positions are not interchangeable across kinds.
            case 5: return NavDisplayHostKt.onImageSelected(
                    (EvleVoInitParam) this.first,
                    (BackStackManager) this.second,
                    (ImageData) p1
            );
            case 6: return NavDisplayHostKt.onReportError(
                    (BackStackManager) this.first,
                    (QuateVikPanelInitParam) this.second,
                    (String) p1
            );
            case 7: return NotificationCenterScreenKt.updatePermissionState(
                    (Context) this.first,
                    (MutableState) this.second,
                    ((Boolean) p1)
            );
            case 8: return OnboardingScreenKt.onboardingDensityGraphics(
                    (OnboardingAnimator) this.first,
                    (Density) this.second,
                    (GraphicsLayerScope) p1
            );
            // second is a MediaPlayer array; arrays are passed by reference, so the helper and the
            // code that built this instance share the same element slots.
            case 9: return OnboardingWelcomeBranchKt.createPlayerDisposable(
                    (atax) this.first,
                    (MediaPlayer[]) this.second,
                    (DisposableEffectScope) p1
            );
            // The same OnboardingAnimator type also appears as first for kind 8, where it goes to
            // a different helper with a Density instead of a List.
            case 10: return OnboardingAnimator.enterWelcomeBranchFrame(
                    (OnboardingAnimator) this.first,
                    (List) this.second,
                    (Float) p1
            );
            case 11: return SearchScreenKt.onSearchTextChanged(
                    (SearchViewModel) this.first,
                    (MutableState) this.second,
                    (TextFieldValue) p1
            );
            case 12: return FeedbackScreenKt.ImageRow(
                    (State) this.first,
                    (FeedbackViewModel) this.second,
                    (LazyListScope) p1
            );
            case 13: return StoryListScreenKt.onCommentAvatarClicked(
                    (UserFeedViewModel) this.first,
                    (InspirationAggregationInitParam) this.second,
                    (UserInitParam) p1
            );
            case 14: return UserProfileScreenKt.submitProfile(
                    (Token) this.first,
                    (State) this.second,
                    (UserProfile) p1
            );
            // Kind 15 passes the view model as first, with one String captured and another String
            // arriving per call, so the two Strings must not be swapped when building the
            // instance.
            case 15: return UserProfileViewModel.refreshProfileRolesCallback(
                    (UserProfileViewModel) this.first,
                    (String) this.second,
                    (String) p1
            );
            // The Set and Map are captured by reference and the List arrives per call; any changes
            // the helper makes to these collections are visible to other holders of the same
            // objects.
            case 16: return RefreshStoriesLambda.attachStories(
                    (Set) this.first,
                    (Map) this.second,
                    (List) p1
            );
            // Kinds 17 and 14 both involve a UserProfile but in different positions: captured as
            // second here, received as p1 in kind 14 and kind 18.
            case 17: return UpdateUserProfileLambda.replaceCreatorInfo(
                    (String) this.first,
                    (UserProfile) this.second,
                    (List) p1
            );
            case 18: return MeScreenKt.updateUserProfile(
                    (UserProfileViewModel) this.first,
                    (MeViewModel) this.second,
                    (UserProfile) p1
            );
            case 19: return StickerSelectKt.createSelectionEffect(
                    (List) this.first,
                    (State) this.second,
                    (DisposableEffectScope) p1
            );
            case 20: return WebViewScreenKt.webViewCacheEffect(
                    (WebViewCacheViewModel) this.first,
                    (RememberedLauncher) this.second,
                    (DisposableEffectScope) p1
            );
            // Kinds 7 and 21 are the only ones taking a Boolean argument; any other argument type
            // throws ClassCastException on the cast.
            case 21: return LoginJsHandler.handleResult(
                    (LoginJsHandler) this.first,
                    (androidx.appcompat.widget.ap) this.second,
                    ((Boolean) p1)
            );
            case 22: return ItemWXShareLambda.onShareSuccess(
                    (ItemWXShareAction) this.first,
                    (ShareLinkData) this.second,
                    (String) p1
            );
            case 23: return ShareTimelineCoroutine.callShareSuccess(
                    (ShareTarget) this.first,
                    (ShareLinkData) this.second,
                    (String) p1
            );
            // Kind 24 and the default both take a Throwable argument, so a Throwable alone does
            // not identify the branch; kind decides.
            case 24: return AnalyticsTracker.onTrackError(
                    (AnalyticsTracker) this.first,
                    (com.reyun.solar.engine.aigl_2) this.second,
                    (Throwable) p1
            );
            // Reached by kind 25 and by every kind outside 0 to 24.
            default: return qod.aay_2.a_2.aed(
                    (qod.aay_2) this.first,
                    (qod.aay_2.a_2) this.second,
                    (Throwable) p1
            );
        }
    }
}
