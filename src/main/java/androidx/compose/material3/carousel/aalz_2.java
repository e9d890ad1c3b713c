/*
 * Holds two one-argument lambda bodies in a single Function1, chosen by the kind each constructor
 * fixes. Kind 0 applies carousel state, strategy, an index, a flag, draw info, a shape and a clip
 * flag to a GraphicsLayerScope through CarouselKt.ai. Kind 1 runs a list-content builder inside an
 * AnimatedContentTransitionScope with a target, content and two functions. The fields change
 * meaning between kinds, so each constructor's assignments must match what its branch reads.
 */
package androidx.compose.material3.carousel;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.graphics.Shape;

import animation.AnimationTarget;

import app.tasks.ListComposables;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class aalz_2 implements Function1 {
   // Selects which of the merged lambda bodies invoke runs.
   public final int a;
   public final Object ab;
   public final Object acuf;
   public final int aaod;
   public final boolean aalz;
   public final Object adm;
   public final Object aed;
   public final boolean aay;

   public aalz_2(CarouselState state, Strategy strategy, int index, boolean flag, CarouselItemDrawInfoImpl drawInfo, Shape shape,
         boolean clip) {
      this.a = 0;
      this.ab = state;
      this.acuf = strategy;
      this.aaod = index;
      this.aalz = flag;
      this.adm = drawInfo;
      this.aed = shape;
      this.aay = clip;
   }

   @Override
   public final Object invoke(Object var1) {
      switch(this.a) {
      case 0: {
         CarouselState state = (CarouselState)this.ab;
         Strategy strategy = (Strategy)this.acuf;
         CarouselItemDrawInfoImpl drawInfo = (CarouselItemDrawInfoImpl)this.adm;
         Shape shape = (Shape)this.aed;
         boolean clip = this.aay;
         GraphicsLayerScope scope = (GraphicsLayerScope)var1;
         return CarouselKt.ai(state, strategy, this.aaod, this.aalz, drawInfo, shape, clip, scope);
      }
      default: {
         AnimationTarget target = (AnimationTarget)this.ab;
         Function2 content = (Function2)this.acuf;
         Function1 first = (Function1)this.adm;
         Function1 second = (Function1)this.aed;
         AnimatedContentTransitionScope scope = (AnimatedContentTransitionScope)var1;
         // The call order is flag, target, index, content, second flag, then the two functions,
         // which is not the field order.
         return ListComposables.animatedListContent(this.aalz, target, this.aaod, content, this.aay, first, second, scope);
      }
      }
   }

   /**
    * Kind 1 reuses ab, acuf, adm and aed for the target, content and functions that kind 0 uses
    * for state, strategy, draw info and shape.
    */
   public aalz_2(boolean flag, AnimationTarget target, int index, Function2 content, boolean secondFlag, Function1 first, Function1 second) {
      this.a = 1;
      this.aalz = flag;
      this.ab = target;
      this.aaod = index;
      this.acuf = content;
      this.aay = secondFlag;
      this.adm = first;
      this.aed = second;
   }
}
