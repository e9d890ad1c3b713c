/*
 * Callback given a DisposableEffectScope: index 0 runs the player's dispose handler and any other
 * index runs the overlay's, each with the captured StoryConfig.
 */
package app.fenbelix;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

import model.StoryConfig;

public final class DisposableEffectAction implements Function1 {
   public final int index;
   public final StoryConfig owner;

   public DisposableEffectAction(StoryConfig owner, int index) {
      this.index = index;
      this.owner = owner;
   }

   @Override
   public final Object invoke(Object object) {
      // The index is not range-checked, so any value but 0 selects the overlay handler.
      switch (this.index) {
         case 0:
            return StoryPlayerKt.onPlayerDispose(this.owner, (DisposableEffectScope)object);
         default:
            return StoryOverlayKt.onOverlayDispose(this.owner, (DisposableEffectScope)object);
      }
   }
}
