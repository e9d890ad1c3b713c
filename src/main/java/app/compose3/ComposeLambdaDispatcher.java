/*
 * Routes one invoke(param) call to one of many Compose callbacks, each given the stored State plus
 * param cast to the type that callback expects. The lambdaId fixed at construction picks the
 * callback, and both fields are final, so one instance always goes to the same target. Case 0
 * ignores param and returns a GlobalLoadingDisposable over the same State. Any id outside 0 to 19
 * takes the default branch, which reads param as a Density.
 */
package app.compose3;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.unit.Density;

import app.globalchat.GlobalChatAddStorySurfaceKt;
import app.globalchat.ui.GlobalChatMessageListKt;
import app.fenbelix.FenbeLixFeedCardKt;
import app.fenbelix.FenbeLixSceneEnterEvent;
import app.fenbelix.WebViewEvent;
import app.fenbelix.RestartMode;
import app.fenbelix.StoryPlayerKt;
import app.report.MoreDialog;
import feed.widget.PipGuideDialogKt;
import feed.widget.FeedGestureHandler;
import brarotia.stage.StyleSelectStageLayoutKt;
import app.home.widget.MeStoryIndicatorKt;
import app.points.detail.PointsDetailOverlayKt;
import share.RecommendFriendsUi;
import share.ShareDialogContentKt;

import kotlin.jvm.functions.Function1;

// Shared Function1 for several Compose lambdas over a State; lambdaId selects the target
public final class ComposeLambdaDispatcher implements Function1 {
  /**
   * Ids 0 to 19 have their own cases; every other value, negatives included, falls to the default
   * Density branch.
   */
  public final int lambdaId;
  
  /**
   * Passed unchanged as the first argument to every target, so all branches of one instance read
   * the same Compose State.
   */
  public final State state;
  
  public ComposeLambdaDispatcher(State state, int lambdaId) {
    this.lambdaId = lambdaId;
    this.state = state;
  }
  
  @Override
  public final Object invoke(Object param) {
    // Each case but 0 casts param to its target's type, so a mismatched id throws
    // ClassCastException instead of falling through.
    switch (lambdaId) {
      case 19:
        return RecommendFriendsUi.listOffset(this.state, (Density)param);
      case 18:
        // param must be a non-null Integer; unboxing null here throws NullPointerException instead
        // of returning.
        return PointsDetailOverlayKt.pageTitle(this.state, ((Integer)param).intValue());
      case 17:
        return MeStoryIndicatorKt.applyStoryAlpha(this.state, (GraphicsLayerScope)param);
      case 16:
        return StyleSelectStageLayoutKt.applyCardAlpha(this.state, (GraphicsLayerScope)param);
      case 15:
        return FeedGestureHandler.onDoubleTap(this.state, (Offset)param);
      case 14:
        return PipGuideDialogKt.guideOffset(this.state, (Density)param);
      case 13:
        return MoreDialog.dialogOffset(this.state, (Density)param);
      case 12:
        // Like the Integer cases, a null Boolean param throws on unboxing.
        return StoryPlayerKt.invokeStateCallback(this.state, ((Boolean)param).booleanValue());
      case 11:
        // Cases 11 and 3 both take a DisposableEffectScope, and both go to the same feed-card
        // class.
        return FenbeLixFeedCardKt.disposeWebViewEffect(this.state, (DisposableEffectScope)param);
      case 10:
        return FenbeLixFeedCardKt.onWebViewEventEight(this.state, (RestartMode)param);
      case 9:
        return FenbeLixFeedCardKt.onWebMessageReceived(this.state, (String)param);
      case 8:
        return FenbeLixFeedCardKt.onWebViewEvent(this.state, (WebViewEvent)param);
      case 7:
        return FenbeLixFeedCardKt.onWebUrlChanged(this.state, (String)param);
      case 6:
        return FenbeLixFeedCardKt.onSceneEnter(this.state, (FenbeLixSceneEnterEvent)param);
      case 5:
        return FenbeLixFeedCardKt.shouldAllowWebNavigation(this.state, (String)param);
      case 4:
        return FenbeLixFeedCardKt.onWebLoadingChanged(this.state, ((Boolean)param).booleanValue());
      case 3:
        return FenbeLixFeedCardKt.observeWebViewState(this.state, (DisposableEffectScope)param);
      case 2:
        return GlobalChatMessageListKt.applyStateLayer(this.state, (GraphicsLayerScope)param);
      case 1:
        return GlobalChatAddStorySurfaceKt.onPageChanged(this.state, ((Integer)param).intValue());
      // This is the only case that never reads param, so any value, null included, works here.
      case 0:
        return new GlobalLoadingDisposable(this.state);
      // Also reached by mistyped ids, so a wrong id surfaces as a ClassCastException on the
      // Density cast.
      default:
        return ShareDialogContentKt.contentOffset(this.state, (Density)param);
    } 
  }
}
