/*
 * Wraps one of two helpers, each taking a duration and a Function1, as a one-argument function;
 * the constructor used decides kind.
 */
package app.globalchat.ui;

import androidx.compose.animation.core.Animatable;

import app.geometry.AnimationFrameUtils;

import kotlin.jvm.functions.Function1;

public final class LongValueAction implements Function1 {
   public final int kind;
   public final long durationMillis;
   public final Function1 block;

   /**
    * Parameter order alone picks the branch: (long, Function1) gives kind 1, (Function1, long)
    * gives kind 0.
    */
   public LongValueAction(long durationMillis, Function1 block) {
      this.kind = 1;
      this.durationMillis = durationMillis;
      this.block = block;
   }

   public LongValueAction(Function1 block, long durationMillis) {
      this.kind = 0;
      this.block = block;
      this.durationMillis = durationMillis;
   }

   @Override
   public final Object invoke(Object p) {
      switch (this.kind) {
         case 0 -> {
            return ActionButtonKt.ActionButton$lambda$5(this.block, this.durationMillis, (Animatable)p);
         }
         default -> {
            // The argument is unboxed from Long, so a null frame time throws NullPointerException.
            long frameTime = (Long)p;
            return AnimationFrameUtils.foreverFrameCallback$lambda$1(this.durationMillis, this.block, frameTime);
         }
      }
   }
}
