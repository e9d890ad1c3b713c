/*
 * Defers a carousel composable call. Each constructor captures every argument of one CarouselKt
 * entry point, and invoke, given a Composer and an Integer, replays them in one fixed order to
 * CarouselKt.aalz for kind 0 or CarouselKt.aizi for kind 1. The two constructors store the same
 * twelve values and differ only in whether the float or the Modifier comes second. That differing
 * order is what lets both exist as overloads, and it also fixes the kind.
 */
package androidx.compose.material3.carousel;

import androidx.compose.foundation.gestures.TargetedFlingBehavior;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class aaod_2 implements Function2 {
   // Selects which of the merged lambda bodies invoke runs.
   public final int a;
   public final CarouselState aalz;
   public final float aay;
   public final Modifier aaod;
   public final float ab;
   public final TargetedFlingBehavior acuf;
   public final boolean adm;
   public final float aed;
   public final float aeg;
   public final PaddingValues agrp;
   public final Function4 ah;
   public final int ahf;
   public final int ai;

   public aaod_2(CarouselState state, float size, Modifier modifier, float spacing, TargetedFlingBehavior flingBehavior,
         boolean scrollEnabled, float minSmallItemSize, float maxSmallItemSize, PaddingValues contentPadding,
         Function4 content, int changed, int defaults) {
      this.a = 0;
      this.aalz = state;
      this.aay = size;
      this.aaod = modifier;
      this.ab = spacing;
      this.acuf = flingBehavior;
      this.adm = scrollEnabled;
      this.aed = minSmallItemSize;
      this.aeg = maxSmallItemSize;
      this.agrp = contentPadding;
      this.ah = content;
      // changed and defaults go through untouched as the last captured ints, just before the
      // Composer and the Integer from invoke.
      this.ahf = changed;
      this.ai = defaults;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      int var3 = this.a;
      // This cast runs before the switch, so a non-Composer first argument throws for either kind.
      Composer var5 = (Composer)var1;
      switch(var3) {
      case 0: {
         int intValue = (Integer)var2;
         return CarouselKt.aalz(this.aalz, this.aay, this.aaod, this.ab, this.acuf, this.adm, this.aed, this.aeg, this.agrp, this.ah, this.ahf, this.ai, var5, intValue);
      }
      default: {
         int intValue = (Integer)var2;
         return CarouselKt.aizi(this.aalz, this.aay, this.aaod, this.ab, this.acuf, this.adm, this.aed, this.aeg, this.agrp, this.ah, this.ahf, this.ai, var5, intValue);
      }
      }
   }

   public aaod_2(CarouselState state, Modifier modifier, float size, float spacing, TargetedFlingBehavior flingBehavior,
         boolean scrollEnabled, float minSmallItemSize, float maxSmallItemSize, PaddingValues contentPadding,
         Function4 content, int changed, int defaults) {
      this.a = 1;
      this.aalz = state;
      this.aaod = modifier;
      this.aay = size;
      this.ab = spacing;
      this.acuf = flingBehavior;
      this.adm = scrollEnabled;
      this.aed = minSmallItemSize;
      this.aeg = maxSmallItemSize;
      this.agrp = contentPadding;
      this.ah = content;
      this.ahf = changed;
      this.ai = defaults;
   }
}
