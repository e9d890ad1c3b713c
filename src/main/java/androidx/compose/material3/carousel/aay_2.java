/*
 * Bundles two draw-phase lambdas over a ContentDrawScope in one Function1. Kind 0 passes a
 * carousel page size, state, a float and a color to CarouselKt.ajsa. Kind 1 passes a width, an
 * Outline, a color and a Stroke to a dashed-content drawing helper. The color is held as a raw
 * long and the float as a primitive, so neither is boxed.
 */
package androidx.compose.material3.carousel;

import androidx.compose.ui.graphics.Outline;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.graphics.drawscope.Stroke;

import app.compose2.ComposeUtils;

import kotlin.jvm.functions.Function1;

public final class aay_2 implements Function1 {
   // Selects which of the merged lambda bodies invoke runs.
   public final int a;
   public final float aalz;
   public final Object aay;
   public final long aaod;
   public final Object ab;

   public aay_2(float width, Outline outline, long color, Stroke stroke) {
      this.a = 1;
      this.aalz = width;
      this.aay = outline;
      this.aaod = color;
      this.ab = stroke;
   }

   @Override
   public final Object invoke(Object var1) {
      switch(this.a) {
      case 0: {
         CarouselPageSize pageSize = (CarouselPageSize)this.aay;
         CarouselState state = (CarouselState)this.ab;
         long color = this.aaod;
         ContentDrawScope scope = (ContentDrawScope)var1;
         return CarouselKt.ajsa(pageSize, state, this.aalz, color, scope);
      }
      default: {
         Outline outline = (Outline)this.aay;
         Stroke stroke = (Stroke)this.ab;
         ContentDrawScope scope = (ContentDrawScope)var1;
         return ComposeUtils.drawDashedContent(this.aalz, outline, this.aaod, stroke, scope);
      }
      }
   }

   /**
    * Kind 0 puts the page size and state in aay and ab, which kind 1 fills with the outline and
    * stroke.
    */
   public aay_2(CarouselPageSize pageSize, CarouselState state, float width, long color) {
      this.a = 0;
      this.aay = pageSize;
      this.ab = state;
      this.aalz = width;
      this.aaod = color;
   }
}
