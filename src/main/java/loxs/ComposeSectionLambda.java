/*
 * Captures seven values for one of six composable sections and replays them when Compose calls the
 * lambda with a Composer and a changed-flags Integer. Each constructor fixes kind and stores its
 * parameters into shared Object fields whose names do not describe what they hold. Invoke casts
 * each field back to the type that constructor accepted and passes it, in the target's own order,
 * ahead of the composer arguments. The fields are final and kind is set only by these
 * constructors, so an instance's field meaning never changes after construction.
 */
package loxs;

import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.unit.Density;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.chat.ui.DislikeReasonDialogKt;
import globalchat.GlobalZenroBexScreenKt;
import app.intro.content.WeChatAutoShareBannerKt;
import app.report.MoreDialog;

import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleDetailData;
import com.callelor.moment.home.page.feedback.FeedbackApiHolder;

import share.ShareDialogContentKt;

// Composable content lambda whose body is selected by kind; the captured values are forwarded to the section function.
public final class ComposeSectionLambda implements Function2 { public final int kind; public final Object focus; public final Object extra; public final Object action; public final Object onClick; public final Object items; public final Object callback; public final MutableState stateHolder; public Object invoke(Object first, Object second) {
      // Kind is always 0 to 5, so the default branch runs only for kind 5.
      switch (this.kind) {
         case 0:
            // The field-to-parameter mapping here must mirror the matching constructor exactly; a
            // field stored under a different type than it is cast to throws ClassCastException
            // only when the section is composed, not at construction.
            return CustomStyleDetailScreenKt.nameEditSection((CustomStyleDetailData)this.focus, (CoroutineScope)this.extra, (String)this.items, (Function2)this.action, (Function0)this.onClick, this.stateHolder, (MutableState)this.callback, (Composer)first, (Integer)second);
         case 1:
            return GlobalZenroBexScreenKt.DebugFeedbackDialogBody((String)this.items, (FocusRequester)this.focus, this.stateHolder, (MutableState)this.callback, (Function0)this.onClick, (FeedbackApiHolder)this.action, (CoroutineScope)this.extra, (Composer)first, (Integer)second);
         case 2:
            return DislikeReasonDialogKt.dislikeReasonContent((FocusRequester)this.focus, (ScrollState)this.extra, this.stateHolder, (Function2)this.action, (Function0)this.onClick, (List)this.items, (MutableState)this.callback, (Composer)first, (Integer)second);
         case 3:
            return MoreDialog.moreDialogContent(this.stateHolder, (State)this.focus, (Density)this.extra, (State)this.action, (MutableFloatState)this.onClick, (String)this.items, (List)this.callback, (Composer)first, (Integer)second);
         case 4:
            return WeChatAutoShareBannerKt.renderBannerContent((State)this.focus, (State)this.extra, (String)this.items, (String)this.action, (String)this.onClick, (String)this.callback, this.stateHolder, (Composer)first, (Integer)second);
         default:
            return ShareDialogContentKt.shareDialogBody(this.stateHolder, (State)this.focus, (Density)this.extra, (State)this.items, (MutableFloatState)this.action, (List)this.onClick, (Function1)this.callback, (Composer)first, (Integer)second);
      }
   }

   /**
    * Kind 4: here action, onClick and callback hold strings, not functions, and are cast back to
    * String for the banner content.
    */
   public ComposeSectionLambda(State focus, State extra, String items, String action, String onClick, String callback, MutableState stateHolder) {
      this.kind = 4;
      this.focus = focus;
      this.extra = extra;
      this.items = items;
      this.action = action;
      this.onClick = onClick;
      this.callback = callback;
      this.stateHolder = stateHolder;
   }

   /**
    * Kind 3 and the kind 5 constructor below share their first five parameter types, so overload
    * resolution picks between them by the sixth argument: a String here, a List there.
    */
   public ComposeSectionLambda(MutableState stateHolder, State focus, Density extra, State action, MutableFloatState onClick, String items, List callback) {
      this.kind = 3;
      this.stateHolder = stateHolder;
      this.focus = focus;
      this.extra = extra;
      this.action = action;
      this.onClick = onClick;
      this.items = items;
      this.callback = callback;
   }

   /**
    * Kind 0: focus carries the style detail data and extra the coroutine scope, both cast back for
    * the name-edit section.
    */
   public ComposeSectionLambda(CustomStyleDetailData focus, CoroutineScope extra, String items, Function2 action, Function0 onClick, MutableState stateHolder, MutableState callback) {
      this.kind = 0;
      this.focus = focus;
      this.extra = extra;
      this.items = items;
      this.action = action;
      this.onClick = onClick;
      this.stateHolder = stateHolder;
      this.callback = callback;
   }

   public ComposeSectionLambda(MutableState stateHolder, State focus, Density extra, State items, MutableFloatState action, List onClick, Function1 callback) {
      this.kind = 5;
      this.stateHolder = stateHolder;
      this.focus = focus;
      this.extra = extra;
      this.items = items;
      this.action = action;
      this.onClick = onClick;
      this.callback = callback;
   }

   /**
    * Kind 2: items holds the list and callback a second MutableState, besides the shared
    * stateHolder.
    */
   public ComposeSectionLambda(FocusRequester focus, ScrollState extra, MutableState stateHolder, Function2 action, Function0 onClick, List items, MutableState callback) {
      this.kind = 2;
      this.focus = focus;
      this.extra = extra;
      this.stateHolder = stateHolder;
      this.action = action;
      this.onClick = onClick;
      this.items = items;
      this.callback = callback;
   }

   /**
    * Kind 1: items holds a string and action the feedback API holder, passed on in the same order
    * as this constructor's parameters.
    */
   public ComposeSectionLambda(String items, FocusRequester focus, MutableState stateHolder, MutableState callback, Function0 onClick, FeedbackApiHolder action, CoroutineScope extra) {
      this.kind = 1;
      this.items = items;
      this.focus = focus;
      this.stateHolder = stateHolder;
      this.callback = callback;
      this.onClick = onClick;
      this.action = action;
      this.extra = extra;
   }
}
