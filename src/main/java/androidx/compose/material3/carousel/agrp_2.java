/*
 * Holds two Float-pair callbacks that share a captured density, size, carousel state and two
 * floats. Invoke unboxes both arguments before the switch, then passes the captured values and the
 * two floats to CarouselKt.aeg for kind 0 or CarouselKt.aigl for any other kind.
 */
package androidx.compose.material3.carousel;

import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function2;

public final class agrp_2 implements Function2 {
   // Selects which of the merged lambda bodies invoke runs.
   public final int a;
   public final Density aalz;
   public final float aaod;
   public final CarouselState aay;
   public final float ab;
   public final float acuf;

   public agrp_2(Density density, float size, CarouselState state, float first, float second, int kind) {
      this.a = kind;
      this.aalz = density;
      this.aaod = size;
      this.aay = state;
      this.ab = first;
      this.acuf = second;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      int var3 = this.a;
      float var4 = (Float)var1;
      float var5 = (Float)var2;
      switch(var3) {
      case 0:
         return CarouselKt.aeg(this.aalz, this.aaod, this.aay, this.ab, this.acuf, var4, var5);
      default:
         return CarouselKt.aigl(this.aalz, this.aaod, this.aay, this.ab, this.acuf, var4, var5);
      }
   }
}
