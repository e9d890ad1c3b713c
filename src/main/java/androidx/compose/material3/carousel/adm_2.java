/*
 * Combines two two-argument lambdas chosen by kind. Kind 0 unboxes two Float arguments and calls
 * CarouselKt.ahf with the captured Density and float. Any other kind treats the arguments as a
 * Composer and an Integer and passes a captured IntroAnimationState and the float to a
 * mascot-drawing composable.
 */
package androidx.compose.material3.carousel;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function2;

import app.onboarding.IntroAnimationState;

import oags.OnboardingWelcomeBranchKt;

public final class adm_2 implements Function2 {
   // Selects which of the merged lambda bodies invoke runs.
   public final int a;
   public final Object aaod;
   public final float aalz;

   public adm_2(float value, int kind, Object target) {
      this.a = kind;
      this.aaod = target;
      this.aalz = value;
   }

   @Override
   public final Object invoke(Object var1, Object var2) {
      switch(this.a) {
      case 0: {
         Density density = (Density)this.aaod;
         // A null or non-Float argument fails here, on the cast or the unboxing.
         float var4 = (Float)var1;
         float var3 = (Float)var2;
         return CarouselKt.ahf(density, this.aalz, var4, var3);
      }
      default: {
         IntroAnimationState state = (IntroAnimationState)this.aaod;
         Composer composer = (Composer)var1;
         int intValue = (Integer)var2;
         return OnboardingWelcomeBranchKt.drawWelcomeMascot(state, this.aalz, composer, intValue);
      }
      }
   }
}
