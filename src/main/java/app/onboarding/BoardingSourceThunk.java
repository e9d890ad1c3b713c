/*
 * Binds the view model to one of two image-source callbacks as a Kotlin Function0; kind 0 runs the
 * base image selection callback and every other kind runs avatar selection.
 */
package app.onboarding;

import kotlin.jvm.functions.Function0;

/**
 * Image source action on the view model, chosen by kind.
 */
public final class BoardingSourceThunk implements Function0 {
   public final int kind;
   public final BraroTiaViewModel state;

   public BoardingSourceThunk(BraroTiaViewModel state, int kind) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch(this.kind){
         case 0:
            return BraroTiaViewModel.onBaseImageSelectedCallback(this.state);
         default:
            return BraroTiaViewModel.onSelectUserAvatar(this.state);
      }

   }
}
