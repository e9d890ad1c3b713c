/*
 * Yields a value from a captured CarouselPageSize on demand. Kind 0 delegates to the Carousel$2
 * helper and any other kind to the Carousel$4 helper, each given the same page size.
 */
package androidx.compose.material3.carousel;

import kotlin.jvm.functions.Function0;

public final class ahf_2 implements Function0 {
   // Selects which of the merged lambda bodies invoke runs.
   public final int a;
   public final CarouselPageSize aalz;

   public ahf_2(CarouselPageSize size, int kind) {
      this.a = kind;
      this.aalz = size;
   }

   @Override
   public final Object invoke() {
      switch(this.a) {
      case 0:
         return CarouselKt$Carousel$2.a(this.aalz);
      default:
         return CarouselKt$Carousel$4.a(this.aalz);
      }
   }
}
