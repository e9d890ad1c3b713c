/*
 * Dispatch point for one-argument UI callbacks that all work through one captured MutableState.
 * invoke casts the incoming value to the type its mode expects, hands the state and the value to a
 * top-level function in the home screen, comment, feed card, story player or story card code, and
 * returns that function's result. The constructor fixes both the state and the mode, so the same
 * instance runs the same branch on every call. A value whose type does not match its mode fails
 * with ClassCastException at the cast.
 */
package app.home;

import android.content.Context;
import android.webkit.PermissionRequest;

import androidx.activity.result.ActivityResult;
import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.text.TextLayoutResult;

import kotlin.jvm.functions.Function1;

import app.comment.popup.CommentInputBarKt;
import app.comment.ui.CommentItemViewKt;
import app.comment.ui.CopyStoryCardViewKt;
import app.comment.ui.ReplyItemViewKt;
import app.fenbelix.FenbeLixFeedCardKt;
import app.fenbelix.StoryPlayerKt;
import app.story.StoryCardKt;
import app.story.StoryFeedCardKt2;
import app.story.StoryProgressLoop;

import effect.LifecycleEffectScope;

/**
 * 捕获 MutableState 的单参数回调 Lambda，mode 决定参数类型与处理函数
 */
public final class HomeLayoutCallback implements Function1 {
   public final int mode;
   /**
    * The one state object every branch passes on. This class never reads it, so what it holds is
    * up to the handler the mode selects.
    */
   public final MutableState state;

   public HomeLayoutCallback(MutableState state, int mark) {
      super();
      this.mode = mark;
      this.state = state;
   }

   @Override
   public Object invoke(Object value) {
      switch (this.mode) {
         case 0: {
            // Modes 0 and 1 are the two that call HomeScreenKt; every later mode targets code
            // imported from other packages.
            Exception error = (Exception)value;
            MutableState state = this.state;
            return HomeScreenKt.onPageScrollFailed(state, error);
         }
         case 1: {
            // Modes 1 through 4 all receive LayoutCoordinates but reach four different functions,
            // so callbacks that share an argument type still need distinct mode numbers.
            LayoutCoordinates coordinates = (LayoutCoordinates)value;
            MutableState state = this.state;
            return HomeScreenKt.updateBoundsFromCoordinates(state, coordinates);
         }
         case 2: {
            LayoutCoordinates coordinates = (LayoutCoordinates)value;
            MutableState state = this.state;
            return CommentItemViewKt.storeLayoutCoordinates(state, coordinates);
         }
         case 3: {
            LayoutCoordinates coordinates = (LayoutCoordinates)value;
            MutableState state = this.state;
            return CopyStoryCardViewKt.storeWindowPosition(state, coordinates);
         }
         case 4: {
            LayoutCoordinates coordinates = (LayoutCoordinates)value;
            MutableState state = this.state;
            return ReplyItemViewKt.updateCoordinates(state, coordinates);
         }
         case 5: {
            // Modes 5 and 6 target CommentInputBarKt. A null value passes a reference cast and is
            // forwarded as null, unlike the Boolean, Float and Integer modes, which unbox.
            FocusState focusState = (FocusState)value;
            MutableState state = this.state;
            return CommentInputBarKt.updateFocusedState(state, focusState);
         }
         case 6: {
            TextLayoutResult layoutResult = (TextLayoutResult)value;
            MutableState state = this.state;
            return CommentInputBarKt.updateLineCount(state, layoutResult);
         }
         case 7: {
            // Modes 7 through 13 all target FenbeLixFeedCardKt, each with its own argument type:
            // Context, ActivityResult, LifecycleEffectScope, PermissionRequest,
            // DisposableEffectScope, Rect and Boolean.
            Context context = (Context)value;
            MutableState state = this.state;
            return FenbeLixFeedCardKt.createWebViewContainer(state, context);
         }
         case 8: {
            ActivityResult result = (ActivityResult)value;
            MutableState state = this.state;
            return FenbeLixFeedCardKt.onActivityResultReceived(state, result);
         }
         case 9: {
            LifecycleEffectScope effectScope = (LifecycleEffectScope)value;
            MutableState state = this.state;
            return FenbeLixFeedCardKt.createWebViewCallbacks(state, effectScope);
         }
         case 10: {
            PermissionRequest request = (PermissionRequest)value;
            MutableState state = this.state;
            return FenbeLixFeedCardKt.onWebPermissionRequested(state, request);
         }
         case 11: {
            DisposableEffectScope disposableScope = (DisposableEffectScope)value;
            MutableState state = this.state;
            return FenbeLixFeedCardKt.feedCardDisposableEffect(state, disposableScope);
         }
         case 12: {
            Rect bounds = (Rect)value;
            MutableState state = this.state;
            return FenbeLixFeedCardKt.onFeedCardBoundsChanged(state, bounds);
         }
         case 13: {
            // Unboxing throws NullPointerException on a null value, as it does in every Boolean,
            // Float and Integer branch.
            boolean flag = ((Boolean)value).booleanValue();
            MutableState state = this.state;
            return FenbeLixFeedCardKt.feedCardStateFlagChanged(state, flag);
         }
         case 14: {
            // Mode 14 needs a boxed Float exactly; a Double or Integer holding the same number
            // fails the cast.
            float progress = ((Float)value).floatValue();
            MutableState state = this.state;
            return StoryPlayerKt.updateStoryProgress(state, progress);
         }
         case 15: {
            // Modes 15 and 16 both take a Rect and both target StoryCardKt; only the mode number
            // tells them apart.
            Rect bounds = (Rect)value;
            MutableState state = this.state;
            return StoryCardKt.updateTraverseBounds(state, bounds);
         }
         case 16: {
            Rect bounds = (Rect)value;
            MutableState state = this.state;
            return StoryCardKt.updateMakeSameBounds(state, bounds);
         }
         case 17: {
            // Modes 17 through 28 all target StoryFeedCardKt2: Booleans in 17, 18, 19, 22 and 27,
            // an Integer in 20, a LifecycleEffectScope in 21, an Offset in 23 and 26, and an
            // Animatable in 24, 25 and 28.
            boolean flag = ((Boolean)value).booleanValue();
            MutableState state = this.state;
            return StoryFeedCardKt2.setFlagValue(state, flag);
         }
         case 18: {
            boolean flag = ((Boolean)value).booleanValue();
            MutableState state = this.state;
            return StoryFeedCardKt2.setVisibleFlag(state, flag);
         }
         case 19: {
            boolean flag = ((Boolean)value).booleanValue();
            MutableState state = this.state;
            return StoryFeedCardKt2.setHeaderFlag(state, flag);
         }
         case 20: {
            int index = ((Integer)value).intValue();
            MutableState state = this.state;
            return StoryFeedCardKt2.setIndexState(state, index);
         }
         case 21: {
            LifecycleEffectScope effectScope = (LifecycleEffectScope)value;
            MutableState state = this.state;
            return StoryFeedCardKt2.createLifecycleResumeEffect(state, effectScope);
         }
         case 22: {
            boolean flag = ((Boolean)value).booleanValue();
            MutableState state = this.state;
            return StoryFeedCardKt2.setFlagFromBoolean(state, flag);
         }
         case 23: {
            Offset offset = (Offset)value;
            MutableState state = this.state;
            return StoryFeedCardKt2.storeDragOffset(state, offset);
         }
         case 24: {
            Animatable animatable = (Animatable)value;
            MutableState state = this.state;
            return StoryFeedCardKt2.exitToFirstPageAnim(state, animatable);
         }
         case 25: {
            Animatable animatable = (Animatable)value;
            MutableState state = this.state;
            return StoryFeedCardKt2.exitMakeSameAnim(state, animatable);
         }
         case 26: {
            Offset offset = (Offset)value;
            MutableState state = this.state;
            return StoryFeedCardKt2.storeDragOffsetEnd(state, offset);
         }
         case 27: {
            boolean flag = ((Boolean)value).booleanValue();
            MutableState state = this.state;
            return StoryFeedCardKt2.setVisibilityFlag(state, flag);
         }
         case 28: {
            Animatable animatable = (Animatable)value;
            MutableState state = this.state;
            return StoryFeedCardKt2.enterMakeSameAnim(state, animatable);
         }
         default: {
            // Every mode not handled above, including negative ones and any above 28, lands here.
            // A wrong mode number is therefore not rejected; its value is sent to
            // StoryProgressLoop as an Animatable.
            Animatable animatable = (Animatable)value;
            MutableState state = this.state;
            return StoryProgressLoop.onStoryProgress(state, animatable);
         }
      }
   }
}
