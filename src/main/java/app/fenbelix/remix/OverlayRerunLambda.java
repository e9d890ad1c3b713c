/*
 * Lets a composable overlay re-run itself as a two-argument Kotlin function. invoke receives a
 * Composer and an Integer of change flags, casts both, and passes them with the captured state,
 * view model, title and index. It calls rerunRemixOverlays when renderKind is 0 and
 * rerunStoryOverlays for any other value.
 */
package app.fenbelix.remix;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

public final class OverlayRerunLambda implements Function2 {
   /**
    * Fixed at construction. Only 0 is distinguished, so every other value takes the story overlay
    * path.
    */
   public final int renderKind;
   public final RemixUiState overlayState;
   public final RemixViewModel overlayCallback;
   public final String overlayTitle;
   public final int overlayIndex;

   public OverlayRerunLambda(RemixUiState overlayState, RemixViewModel overlayCallback, String overlayTitle, int overlayIndex, int renderKind) {
      this.renderKind = renderKind;
      this.overlayState = overlayState;
      this.overlayCallback = overlayCallback;
      this.overlayTitle = overlayTitle;
      this.overlayIndex = overlayIndex;
   }

   @Override
   public final Object invoke(Object $composer, Object changed) {
      switch (this.renderKind) {
         case 0:
            {
               Composer composer = (Composer)$composer;
               // Unboxing throws NullPointerException for a null argument, and the cast throws
               // ClassCastException for a non-Integer one, before any overlay code runs.
               int changedFlags = (Integer)changed;
               return FenbeLixRemixOverlaysKt.rerunRemixOverlays(this.overlayState, this.overlayCallback, this.overlayTitle, this.overlayIndex, composer, changedFlags);
            }
         default:
            {
               Composer composer = (Composer)$composer;
               int changedFlags = (Integer)changed;
               return FenbeLixRemixOverlaysKt.rerunStoryOverlays(this.overlayState, this.overlayCallback, this.overlayTitle, this.overlayIndex, composer, changedFlags);
            }
      }
   }
}
