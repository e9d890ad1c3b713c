/*
 * Merges three three-argument lambdas in one Function3, keyed by the kind each constructor sets.
 * Kind 0 is a measure step that passes a captured Function0, carousel state, index, draw info and
 * shape, plus the MeasureScope, Measurable and Constraints, to CarouselKt.aay. Kind 1 builds a
 * dialog option column. The default branch, reached by kind 2, renders a story-unlock overlay. In
 * every kind aalz holds a Function0 and aaod an int, while aay, ab and acuf change type by kind.
 */
package androidx.compose.material3.carousel;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.unit.Constraints;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import app.zendario.dialog.BackMenuDialogKt;

import recharge.PointRechargeInitParam;

import zendario.unlock.StoryUnlockOverlayKt;

public final class aeg_2 implements Function3 {
   // Selects which of the merged lambda bodies invoke runs.
   public final int a;
   public final Object aay;
   public final Function0 aalz;
   public final int aaod;
   public final Object ab;
   public final Object acuf;

   public aeg_2(int index, String title, String label, Function0 onFirst, Function0 onSecond) {
      this.a = 1;
      this.aay = title;
      this.aalz = onFirst;
      this.aaod = index;
      this.ab = label;
      this.acuf = onSecond;
   }

   @Override
   public final Object invoke(Object var1, Object var2, Object var3) {
      switch(this.a) {
      case 0: {
         CarouselState state = (CarouselState)this.aay;
         CarouselItemDrawInfoImpl drawInfo = (CarouselItemDrawInfoImpl)this.ab;
         Shape shape = (Shape)this.acuf;
         MeasureScope scope = (MeasureScope)var1;
         Measurable measurable = (Measurable)var2;
         Constraints constraints = (Constraints)var3;
         return CarouselKt.aay(this.aalz, state, this.aaod, drawInfo, shape, scope, measurable, constraints);
      }
      case 1: {
         String title = (String)this.aay;
         String label = (String)this.ab;
         Function0 onSecond = (Function0)this.acuf;
         BoxScope scope = (BoxScope)var1;
         Composer composer = (Composer)var2;
         int intValue = (Integer)var3;
         // The index comes between the first callback and the label here. Kind 2 passes the label,
         // then the index, then the first callback.
         return BackMenuDialogKt.buildOptionColumn(title, this.aalz, this.aaod, label, onSecond, scope, composer, intValue);
      }
      default: {
         PointRechargeInitParam param = (PointRechargeInitParam)this.aay;
         String label = (String)this.ab;
         Function0 onSecond = (Function0)this.acuf;
         BoxScope scope = (BoxScope)var1;
         Composer composer = (Composer)var2;
         int intValue = (Integer)var3;
         return StoryUnlockOverlayKt.StoryUnlockOverlayContent(param, label, this.aaod, this.aalz, onSecond, scope, composer, intValue);
      }
      }
   }

   public aeg_2(Function0 measureSource, CarouselState state, int index, CarouselItemDrawInfoImpl drawInfo, Shape shape) {
      this.a = 0;
      this.aalz = measureSource;
      this.aay = state;
      this.aaod = index;
      this.ab = drawInfo;
      this.acuf = shape;
   }

   /**
    * Uses the same slots as kind 1, with the recharge parameter in aay in place of the title.
    */
   public aeg_2(PointRechargeInitParam param, String label, int index, Function0 onFirst, Function0 onSecond) {
      this.a = 2;
      this.aay = param;
      this.ab = label;
      this.aaod = index;
      this.aalz = onFirst;
      this.acuf = onSecond;
   }
}
