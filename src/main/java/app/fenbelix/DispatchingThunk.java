/*
 * Wraps one captured object and a selector number as a no-argument Function0. invoke uses the
 * selector to pick one of thirty static calls and passes the captured object to that call, cast to
 * the type the call takes. Both values are fixed at construction, so an instance makes the same
 * call every time. The selector and the captured object's type must agree; a mismatch throws
 * ClassCastException when invoke runs, not when the thunk is built.
 */
package app.fenbelix;

import android.app.Service;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;

import auth.ImplicitFlow;

import chunks.ChunkCollector;
import chunks.ChunkSource;

import client.ClientProvider;

import com.callelor.moment.common.bean.user.ProfileBannerData;

import creation.BoolState;
import creation.CreationTypeFeedBar;

import app.fenbelix.DispatchingLambda;

import eventdata.EventPayload;

import events.SendEventChannel;

import gesture.SwipeFullScreenDismiss;

import home.OnboardingOverlay;
import home.StoryFeedItemView;

import hub.HubAction;

import icons.OHIcons;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

import markdown.ShikiParseMiddleware;

import net.Client;

import parsing.ResponseParser;

import passthrough.PassthroughState;

import placeholder.PlaceholderLoader;

import preview.FullScreenImagePreviewOverlayKt;

import app.sticker.UserProfileBannerKt;

import protocol.NsaIcon;
import protocol.ProtocolConverter;

import response.BaseRequestAndResponseBean;

import screens.CreateHubScreens;
import screens.TimeGainKt;

import segment.Segment;

import service.ServiceHelper;

import pluc.StoryShareAction;
import pluc.WXShareAction;

import state.ComposeState;

import tasks.TaskSequence;

import template.TemplateReceiveManager;
import template.TemplateSource;

import tourist.TouristCard;

import app.webview.WebViewHost;
import app.webview.WebViewScreenKt;

public final class DispatchingThunk implements Function0 {
    /**
     * Chooses the call made by invoke: 0 to 28 each pick a named case, and any other value,
     * including a negative one, falls to the Segment call.
     */
    public final int arity;
    /**
     * Sole argument to the selected call; it is typed Object here and is only cast inside invoke.
     */
    public final Object captured;

    @Override
    public final Object invoke() {
      // Each case returns the callee's result directly as Object; nothing is cached, so every
      // invoke makes the call again.
      switch (arity) {
        case 0:
          return NtagCountScreenKt.readAndClear((MutableIntState) captured);
        case 1:
          return CreationTypeFeedBar.readState((BoolState) captured);
        case 2:
          return OnboardingOverlay.calcShakeOffset((OnboardingOverlay) captured);
        case 3:
          return StoryFeedItemView.getStableComposeCacheItems((StoryFeedItemView) captured);
        case 4:
          return FullScreenImagePreviewOverlayKt.readPreviewState((ComposeState) captured);
        case 5:
          return SwipeFullScreenDismiss.isDetectTapGestures((MutableFloatState) captured);
        case 6:
          return TouristCard.cardRootState((TouristCard) captured);
        case 7:
          return TimeGainKt.timeSpent((DispatchingLambda) captured);
        case 8:
          return TimeGainKt.get((PassthroughState) captured);
        case 9:
          return CreateHubScreens.hubScreenState((HubAction) captured);
        case 10:
          return CreateHubScreens.countTaskTypes((TaskSequence) captured);
        case 11:
          return ClientProvider.getOrCreateClient((Client) captured);
        case 12:
          return SendEventChannel.encodeInData((EventPayload) captured);
        case 13:
          return BaseRequestAndResponseBean.getResponseData((ResponseDeserializer) captured);
        case 14:
          return TemplateReceiveManager.readBytes((TemplateSource) captured);
        case 15:
          return UserProfileBannerKt.bannerContent((ProfileBannerData) captured);
        case 16:
          return WebViewScreenKt.parseKey((WebViewHost) captured);
        case 17:
          return PlaceholderLoader.load((PlaceholderLoader) captured);
        case 18:
          return ProtocolConverter.convertNetworkException((ProtocolConverter) captured);
        case 19:
          return NsaIcon.applyInteractionColors((NsaIcon) captured);
        case 20:
          return OHIcons.PreviousWhite((OHIcons) captured);
        case 21:
          return StoryShareAction.execute((StoryShareAction) captured);
        case 22:
          return WXShareAction.execute((WXShareAction) captured);
        case 23:
          return ShikiParseMiddleware.process((ShikiParseMiddleware) captured);
        case 24:
          return ChunkCollector.collect((ChunkCollector) captured);
        case 25:
          // Case 25 casts to a raw ArrayList, so the element types are not checked at this point.
          return ChunkSource.fromList((ArrayList) captured);
        case 26:
          return ResponseParser.parse((ResponseParser) captured);
        case 27:
          return ImplicitFlow.buildImplicitFlowUri((ImplicitFlow) captured);
        case 28:
          return ServiceHelper.fromService((Service) captured);
        // Catches every selector outside 0 to 28, such as 29 or -1, so the captured object must
        // then be a Segment or the cast throws.
        default:
          return Segment.getPos((Segment) captured);
      }
    }

    /**
     * Takes the arguments as (captured, selector) and stores both without checking them; the only
     * validation is the cast inside invoke.
     */
    public DispatchingThunk(Object captured, int arity) {
      this.arity = arity;
      this.captured = captured;
    }
}
