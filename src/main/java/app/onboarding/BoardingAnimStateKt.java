package app.onboarding;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.FunctionKeyMeta;

/**
 * Remembers a single intro animation state across recompositions.
 */
public abstract class BoardingAnimStateKt {
    @Composable
@FunctionKeyMeta(
            startOffset = 4492,
            endOffset = 4577,
            key = 665491252
   )
   public static final IntroAnimationState rememberBoardingAnimState(Composer $composer, int $changed) {
      // Trace start and end wrap the body only while tracing is in progress.
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(665491252, $changed, -1, "com.callelor.moment.home.page.brarotia.rememberBoardingAnimState (BoardingAnimState.kt:134)");
      }

      // The slot is Empty only on first composition, so one IntroAnimationState is created and
      // stored, then reused on every recomposition.
      Object remembered = $composer.rememberedValue();
      if ((remembered == Composer.Companion.getEmpty())) {
         remembered = new IntroAnimationState();
         $composer.updateRememberedValue(remembered);
      }

      IntroAnimationState animState = (IntroAnimationState)remembered;
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }

      return animState;
   }
}
