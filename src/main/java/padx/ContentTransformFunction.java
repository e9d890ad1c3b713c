/*
 * Binds a ContentTransform and an id into a one-argument Kotlin function that takes an
 * AnimatedContentTransitionScope and returns the TransitionSpecs result built from both.
 */
package padx;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.animation.ContentTransform;

import kotlin.jvm.functions.Function1;

public final class ContentTransformFunction implements Function1 {

   public final ContentTransform contentTransform;
   // Selects which target this shared lambda dispatches to.
   public final int classId;

   public ContentTransformFunction(ContentTransform contentTransform, int i) {
      super();
      this.classId = i;
      this.contentTransform = contentTransform;
   }

   @Override
   public final Object invoke(Object p0) {
      // Id 0 picks getTransitionSpec and every other id picks getSlideTransitionSpec; an argument
      // of another type fails the cast.
      return switch(classId){
         case 0 -> TransitionSpecs.getTransitionSpec(this.contentTransform, (AnimatedContentTransitionScope) p0);
         default -> TransitionSpecs.getSlideTransitionSpec(this.contentTransform, (AnimatedContentTransitionScope) p0);
      };
   }
}
