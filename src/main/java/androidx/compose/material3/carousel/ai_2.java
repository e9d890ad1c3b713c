/*
 * Computes an item count lazily from a captured list. Kind 0 uses CarouselPagerState.acuf and any
 * other kind uses CarouselState.aalz.
 */
package androidx.compose.material3.carousel;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class ai_2 implements Function0 {
   // Selects which of the merged lambda bodies invoke runs.
   public final int a;
   public final List aalz;

   public ai_2(List list, int kind) {
      this.a = kind;
      this.aalz = list;
   }

   @Override
   public final Object invoke() {
      int count;
      switch(this.a) {
      case 0:
         count = CarouselPagerState.acuf(this.aalz);
         break;
      default:
         count = CarouselState.aalz(this.aalz);
         break;
      }
      // The int is boxed to Integer on return, because Function0 yields an Object.
      return count;
   }
}
