/*
 * Default answers for finite specs: they are never infinite, and their end velocity is computed
 * through an_2.a.
 */
package androidx.compose.animation.core;

public abstract class anj_2 {
   public static boolean a(VectorizedFiniteAnimationSpec spec) {
      return false;
   }

   public static AnimationVector aalz(VectorizedFiniteAnimationSpec spec, AnimationVector initialValue, AnimationVector targetValue, AnimationVector initialVelocity) {
      return an_2.a(spec, initialValue, targetValue, initialVelocity);
   }

   /**
    * Same constant false as a.
    */
   public static boolean aaod(VectorizedFiniteAnimationSpec spec) {
      return a(spec);
   }
}
