/*
 * Gets a spec's velocity at the end of its run by first asking the spec for its total duration,
 * then for the velocity at that nanosecond time.
 */
package androidx.compose.animation.core;

public abstract class an_2 {
   public static AnimationVector a(VectorizedAnimationSpec spec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
      return spec.getVelocityFromNanos(spec.getDurationNanos(initialValue, targetValue, initialVelocity), initialValue, targetValue, initialVelocity);
   }

   /**
    * Delegates unchanged to a.
    */
   public static AnimationVector aalz(VectorizedAnimationSpec spec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
      return a(spec, initialValue, targetValue, initialVelocity);
   }
}
