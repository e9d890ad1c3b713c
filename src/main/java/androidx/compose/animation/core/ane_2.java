/*
 * Default helpers for duration-based specs: total time is delay plus duration, while end velocity
 * and the infinite check are delegated to the shared finite-spec helpers.
 */
package androidx.compose.animation.core;

public abstract class ane_2 {
   public static long a(VectorizedDurationBasedAnimationSpec spec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
      int delayMillis = spec.getDelayMillis();
      // Example: 300 ms duration plus 100 ms delay gives 400 × 1,000,000 = 400,000,000 ns; the
      // millisecond sum is formed as an int before the long multiply.
      return (spec.getDurationMillis() + delayMillis) * 1000000L;
   }

   public static long aalz(VectorizedDurationBasedAnimationSpec spec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
      return a(spec, initialValue, targetValue, initialVelocity);
   }

   public static AnimationVector aaod(VectorizedDurationBasedAnimationSpec spec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
      return an_2.a(spec, initialValue, targetValue, initialVelocity);
   }

   /**
    * Always false, since anj_2.a returns false for every spec.
    */
   public static boolean aay(VectorizedDurationBasedAnimationSpec spec) {
      return anj_2.a(spec);
   }
}
