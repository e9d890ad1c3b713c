/*
 * Wraps one of three graphics-layer functions as a Kotlin Function1 that Compose calls with a
 * GraphicsLayerScope; each call passes the shared intro animation state and that scope to the
 * function kind picks, and returns its result.
 */
package app.onboarding;

import androidx.compose.ui.graphics.GraphicsLayerScope;

import kotlin.jvm.functions.Function1;

import brarotia.stage.StickerStageLayoutKt;
import brarotia.stage.TextInputStageLayoutKt;

/**
 * Graphics layer block driven by the intro animation state; kind selects the layer.
 */
public final class AnimStateLayerBlock implements Function1 {
   public final int kind;
   public final IntroAnimationState state;

   public AnimStateLayerBlock(IntroAnimationState state, int kind) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object invoke(Object scope) {
       switch (kind){
           case 0:
               return BraroTiaScreenKt.applyStageAlpha(this.state, (GraphicsLayerScope)scope);
           case 1:
               return StickerStageLayoutKt.applyFadeAlpha(this.state, (GraphicsLayerScope)scope);
           // Any kind other than 0 or 1, such as 2, falls through to the typewriter alpha.
           default:
               return TextInputStageLayoutKt.applyTypewriterAlphaState(this.state, (GraphicsLayerScope)scope);
   }
   }
}
