/*
 * Wraps three keyframe-building bodies in FloatingBreathingModifierKt behind one Function1. Each
 * body gets the same stored duration, delay and amplitude plus the KeyframesSpecConfig passed to
 * invoke, and the selector set at construction picks sway, bob or tilt.
 */
package app.ui.anim;

import androidx.compose.animation.core.KeyframesSpec;

import kotlin.jvm.functions.Function1;

public final class KeyframesLambda implements Function1 {
   // Chooses which keyframes body this instance runs
   public final int selector;
   public final int duration;
   public final int delay;
   public final float amplitude;

   /**
    * The argument order differs from the field order: amplitude comes first, then duration and
    * delay, then the call-site id.
    */
   public KeyframesLambda(float amplitude, int duration, int delay, int callSiteId) {
      this.selector = callSiteId;
      this.duration = duration;
      this.delay = delay;
      this.amplitude = amplitude;
   }

   @Override
   public final Object invoke(Object p1) {
      switch (this.selector) {
         case 0:
            return FloatingBreathingModifierKt.swayKeyframes$lambda$0(this.duration, this.delay, this.amplitude, (KeyframesSpec.KeyframesSpecConfig)p1);
         case 1:
            return FloatingBreathingModifierKt.bobKeyframes$lambda$1(this.duration, this.delay, this.amplitude, (KeyframesSpec.KeyframesSpecConfig)p1);
         // Every selector other than 0 and 1, such as 2 or 9, reaches the tilt body.
         default:
            return FloatingBreathingModifierKt.tiltKeyframes$lambda$2(this.duration, this.delay, this.amplitude, (KeyframesSpec.KeyframesSpecConfig)p1);
      }
   }
}
