/*
 * Wraps one of three FullScreenImagePreviewKt helpers as a no-argument function. The constructor
 * captures a coroutine scope, a MutableState, an Animatable and a finish callback. invoke passes
 * all four, in that order, to the helper that kind selects and returns that helper's result
 * unchanged.
 */
package app.globalchat.ui;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

public final class AnimationAction implements Function0 {
   public final int kind;
   public final kotlinx.coroutines.bijq_2 scope;
   public final MutableState state;
   public final Animatable animatable;
   public final Function0 onFinish;

   public AnimationAction(kotlinx.coroutines.bijq_2 scope, MutableState state, Animatable animatable, Function0 onFinish, int kind) {
      this.kind = kind;
      this.scope = scope;
      this.state = state;
      this.animatable = animatable;
      this.onFinish = onFinish;
   }

   @Override
   public final Object invoke() {
      // 0 selects dismissOnTap$lambda$9 and 1 selects invoke$lambda$11; any other value, negative
      // ones included, falls to dismissOnBack$lambda$3.
      switch(this.kind) {
      case 0:
         return FullScreenImagePreviewKt.dismissOnTap$lambda$9(this.scope, this.state, this.animatable, this.onFinish);
      case 1:
         return FullScreenImagePreviewKt.invoke$lambda$11(this.scope, this.state, this.animatable, this.onFinish);
      default:
         return FullScreenImagePreviewKt.dismissOnBack$lambda$3(this.scope, this.state, this.animatable, this.onFinish);
      }
   }
}
