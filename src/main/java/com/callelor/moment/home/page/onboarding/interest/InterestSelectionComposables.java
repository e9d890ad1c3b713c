/*
 * Holds one composable lambda, keyed 1050658882, that draws the boarding mascot with its default
 * arguments. The static block builds it once. getBoardingMascotLambda hands it out, and
 * invokeBoardingMascotContent calls the same body directly.
 */
package com.callelor.moment.home.page.onboarding.interest;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

import brarotia.ui.BoardingMascotKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class InterestSelectionComposables {
   public static final InterestSelectionComposables INSTANCE = new InterestSelectionComposables();
   private static Function2<Composer, Integer, Unit> boardingMascotLambda;

   static {
      // This key matches the FunctionKeyMeta key and the trace event key below.
      boardingMascotLambda = (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(1050658882,
            false, new androidx.compose.ui.tooling.a_2(12));
   }

   public static Unit invokeBoardingMascotContent(Composer $composer, int $changed) {
      return boardingMascotContent($composer, $changed);
   }

   public static Function2 getBoardingMascotLambda() {
      return boardingMascotLambda;
   }

   @Composable
   @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
   @FunctionKeyMeta(
      key = 1050658882,
      startOffset = 5485,
      endOffset = 5505
   )
   private static final Unit boardingMascotContent(Composer $composer, int $changed) {
      // With $changed 2, the low bits equal 2, meaning no argument changed, so the composer may
      // skip to the group end. With $changed 0, the first argument is true and the body runs.
      if ($composer.shouldExecute(($changed & 3) != 2, $changed & 1)) {
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1050658882, $changed, -1, "com.callelor.moment.home.page.onboarding.interest.ComposableSingletons$InterestSelectionScreenKt.lambda$1050658882.<anonymous> (InterestSelectionScreen.kt:130)");
         }

         // The trailing 3 marks both leading arguments as left out, so the defaults replace the
         // null and 0.0F given here.
         BoardingMascotKt.BoardingMascot_rAjV9yQ(null, 0.0F, $composer, 0, 3);
         if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
         }
      } else {
         $composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }
}
