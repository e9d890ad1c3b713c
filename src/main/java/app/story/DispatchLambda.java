/*
 * Serves as one shared one-argument Kotlin function for many unrelated call sites. The constructor
 * stores an arbitrary receiver and a kind number. invoke then casts the receiver and the argument
 * to the types that kind expects and calls one static helper with them. The kinds cover Compose
 * disposable effects, a pointer offset, a navigation tab check, text, pair and set lookups, web
 * view results, share callbacks, reflective error handling, API response handling and a state
 * machine transition. The helper's result is returned unchanged.
 */
package app.story;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.geometry.Offset;

import com.callelor.moment.common.bean.topic.TopicItem;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryStore;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

import analytics.ContentVisibilityTracker;

import app.comic.actions.PublishStoryShareDialogKt;
import app.comic.actions.PublishStoryShareDialogState;
import app.compose.RememberedLauncher;
import app.compose.stability.BackStackManager;
import app.feed2.FeedItemListCollector;
import app.feed2.StoryListScreenKt;
import app.feed2.UserFeedViewModel;
import app.home.bottombar.AnimatedBottomNavigationBarKt;
import app.lazylist.TopicCardViewModel;
import app.navigation2.AppNavigatorKt;
import app.navigation4.NavItem;
import share.ShareDialogKt;
import share.ShareViewModel;
import app.share.WXShareItem;
import app.share.WXShareSendLambda;
import app.share.WXTimelineItem;
import app.share.WXTimelineSendLambda;
import app.obtato.FenbeLixReportKt;
import app.obtato.FenbeLixReporter;
import app.obtato.StoryPlaybackTracker;
import app.obtato.ObtaToControllerKt;
import androidx.navigation3.runtime.NavKey;
import app.webview.WebViewCacheViewModel;
import app.webview.WebViewScreenKt;
import account.delete.DeleteVerificationScreenKt;
import account.delete.LoginViewModel;
import api.errors.ShareJsHandler;
import pluc.StoryShareAction;
import pluc.WXShareAction;
import profile.ProfileGridKt;
import share.action.SelectableItem;
import topic.detail.TopicDetailViewModel;
import handlers.ErrorHandlers;
import response.ItemCollector;
import response.ResponseHandler;
import apimodel.ApiResponse;
import apimodel.RequestKey;
import parsing.CodeDispatcher;
import parsing.FieldParser;
import parsing.ValueConverter;
import processing.ListProcessor;
import statemachine.StateEvent;
import statemachine.StateMachine;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

public final class DispatchLambda implements Function1 {
   /**
    * Selects both the helper and the casts. A receiver or input of the wrong type for its kind is
    * not caught at construction; it fails with ClassCastException only when invoke runs.
    */
   public final int kind;
   /**
    * Typed as Object because each kind expects a different receiver. For example, kind 10 expects
    * a raw HashSet and kind 23 expects a reflective Method.
    */
   public final Object receiver;

   public DispatchLambda(Object receiver, int kind) {
      this.kind = kind;
      this.receiver = receiver;
   }

   @Override
   public final Object invoke(Object input) {
      switch (this.kind) {
         case 0:
            // Kind 0 forwards a Compose Offset, such as a pointer position, to the chrome
            // callbacks.
            return StoryFeedCardKt.forwardPointerOffset((StoryFeedChromeCallbacks)this.receiver, (Offset)input);
         case 1:
            // Kinds 1, 3, 4, 5, 6, 13 and 14 all take a DisposableEffectScope as input and differ
            // only in receiver and helper, so these closures are meant to run inside a Compose
            // DisposableEffect.
            return StoryFeedCardKt2.disposableBackEffect((ActivityLifecycleListener)this.receiver, (DisposableEffectScope)input);
         case 2:
            return StoryFeedCardViewModel.showShareDialogCallback((IntLambda)this.receiver, (Integer)input);
         case 3:
            return FenbeLixReportKt.createDisposableEffect((FenbeLixReporter)this.receiver, (DisposableEffectScope)input);
         case 4:
            return ObtaToControllerKt.createPlaybackDisposer((StoryPlaybackTracker)this.receiver, (DisposableEffectScope)input);
         case 5:
            return PublishStoryShareDialogKt.createDialogDisposable((PublishStoryShareDialogState)this.receiver, (DisposableEffectScope)input);
         case 6:
            return AppNavigatorKt.createBackStackEffect((BackStackManager)this.receiver, (DisposableEffectScope)input);
         case 7:
            // Kind 7 compares the captured NavKey with the NavItem passed in.
            return AnimatedBottomNavigationBarKt.isSameTabType((NavKey)this.receiver, (NavItem)input);
         case 8:
            return DeleteVerificationScreenKt.onCodeChanged((LoginViewModel)this.receiver, (String)input);
         case 9:
            return StoryListScreenKt.onStoryUpdated((UserFeedViewModel)this.receiver, (Pair)input);
         case 10:
            // The set is captured once, and each call tests one string against it through
            // isNotInSet.
            return FeedItemListCollector.isNotInSet((HashSet)this.receiver, (String)input);
         case 11:
            return TopicCardViewModel.buildClickParams((TopicItem)this.receiver, (String)input);
         case 12:
            return TopicDetailViewModel.feedItemClickParams((TopicDetailViewModel)this.receiver, (String)input);
         case 13:
            return ProfileGridKt.contentVisibilityEffect((ContentVisibilityTracker)this.receiver, (DisposableEffectScope)input);
         case 14:
            return ProfileGridKt.imageGenUpdateEffect((RoleLibraryStore)this.receiver, (DisposableEffectScope)input);
         case 15:
            return WebViewScreenKt.handleFileChooserResult((WebViewCacheViewModel)this.receiver, (ActivityResult)input);
         case 16:
            return WebViewScreenKt.launchIntent((RememberedLauncher)this.receiver, (Intent)input);
         case 17:
            return ShareJsHandler.handleShareResult((androidx.appcompat.widget.ap)this.receiver, (Boolean)input);
         case 18:
            return ShareDialogKt.onShareItemClicked((ShareViewModel)this.receiver, (SelectableItem)input);
         case 19:
            return WXShareSendLambda.invokeCallback((WXShareItem)this.receiver, (String)input);
         case 20:
            return WXTimelineSendLambda.invokeCallback((WXTimelineItem)this.receiver, (String)input);
         case 21:
            return WXShareAction.handleShareUrl((WXShareAction)this.receiver, (String)input);
         case 22:
            return StoryShareAction.performWXTimelineShareLambda1((StoryShareAction)this.receiver, (String)input);
         case 23:
            // Kind 23 pairs a reflective Method with the Throwable passed in, so it serves as a
            // failure callback for that method.
            return ErrorHandlers.onInvocationError((Method)this.receiver, (Throwable)input);
         case 24:
            // Kinds 24, 25 and 27 all take an ApiResponse, and each has its own handler, parser or
            // converter as receiver. Kind 26 instead pairs a RequestKey with an Integer code.
            return ResponseHandler.handle((ResponseHandler)this.receiver, (ApiResponse)input);
         case 25:
            return FieldParser.parse((FieldParser)this.receiver, (ApiResponse)input);
         case 26:
            return CodeDispatcher.dispatch((RequestKey)this.receiver, (Integer)input);
         case 27:
            return ValueConverter.convert((ValueConverter)this.receiver, (ApiResponse)input);
         case 28:
            return ListProcessor.process((ItemCollector)this.receiver, (List)input);
         default:
            // Kind 29 and every unlisted value, negatives included, end here. A receiver that is
            // neither a StateMachine nor null makes this cast fail.
            return StateMachine.transition((StateMachine)this.receiver, (StateEvent)input);
      }
   }
}
