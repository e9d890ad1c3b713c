/*
 * Adapts a one-argument call into a call on a captured Transition, passing along the
 * DisposableEffectScope it receives.
 */
package androidx.compose.animation.core;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

// 传入 Transition，按 a 选择 TransitionKt.ab 或 TransitionKt.adm
public final class alw_2 implements Function1 {
   public final int a;
   public final Transition aalz;

   public alw_2(Transition transition, int registerTransitionEffect) {
      this.a = registerTransitionEffect;
      this.aalz = transition;
   }

   @Override
   public final Object invoke(Object p1) {
      // Only tag 0 reaches ab; every other value, negatives included, falls to adm.
      switch (a) {
         case 0: {
            return (Object) TransitionKt.ab(aalz, (DisposableEffectScope)p1);
         }
         default: {
            return (Object) TransitionKt.adm(aalz, (DisposableEffectScope)p1);
         }
      }
   }
   
}
