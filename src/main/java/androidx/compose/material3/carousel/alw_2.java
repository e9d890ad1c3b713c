/*
 * Five one-argument lambdas that share one captured object and one float, chosen by kind. They
 * cover keyline building in a KeylineListScope, placing an indicator Placeable, and two
 * graphics-layer updates driven by an Animatable or an IntroAnimationState. Kind 4, or any
 * unmatched kind, applies a Float frame value to an OnboardingAnimator.
 */
package androidx.compose.material3.carousel;

import androidx.compose.animation.core.Animatable;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

import app.animation2.OnboardingAnimator;
import app.animation2.SettleAnimation;

import animation.FenbeLixIntroScreens;

import app.onboarding.IntroAnimationState;

import app.dubbing.widget.PagerTabIndicators;

import oags.OnboardingWelcomeBranchKt;

public final class alw_2 implements Function1 {
   // Selects which of the merged lambda bodies invoke runs.
   public final int a;
   public final Object aaod;
   public final float aalz;

   public alw_2(float value, int kind, Object target) {
      this.a = kind;
      this.aaod = target;
      this.aalz = value;
   }

   @Override
   public final Object invoke(Object var1) {
      switch(this.a) {
      case 0:
         return StrategyKt.aalz((KeylineList)this.aaod, this.aalz, (KeylineListScope)var1);
      case 1:
         return PagerTabIndicators.placeIndicator((Placeable)this.aaod, this.aalz, (Placeable.PlacementScope)var1);
      case 2:
         return FenbeLixIntroScreens.applyCardSlideLayer((Animatable)this.aaod, this.aalz, (GraphicsLayerScope)var1);
      case 3:
         return OnboardingWelcomeBranchKt.applyGraphicsLayer((IntroAnimationState)this.aaod, this.aalz, (GraphicsLayerScope)var1);
      default: {
         OnboardingAnimator animator = (OnboardingAnimator)this.aaod;
         // Only this branch receives a boxed Float instead of a scope, so a null argument fails on
         // unboxing.
         float var2 = (Float)var1;
         return SettleAnimation.applyFrame(animator, this.aalz, var2);
      }
      }
   }
}
