/*
 * Packages one of five screen actions as a no-argument Kotlin Function0, holding the view model
 * and key until invoke forwards both to the action kind picks.
 */
package app.onboarding;

import kotlin.jvm.functions.Function0;

/**
 * Screen action bound to the view model and a key; kind selects the action.
 */
public final class BoardingActionThunk implements Function0 {
   public final int kind;
   public final BraroTiaViewModel state;
   public final String key;

   public BoardingActionThunk(BraroTiaViewModel state, String key, int kind) {
      this.kind = kind;
      this.state = state;
      this.key = key;
   }

   @Override
   public final Object invoke() {
      switch( this.kind){
         case 0:
            return BraroTiaScreenKt.onChangeBatch(this.state,this.key);
         case 1:
            return BraroTiaScreenKt.onSkipAll(this.state, this.key);
         case 2:
         return BraroTiaScreenKt.onStepSkip(this.state, this.key);
         case 3:
         return BraroTiaScreenKt.onTextIntroSkip(this.state, this.key);
         // Kinds 0 to 3 map to fixed actions; 4 and any larger or negative value run the avatar
         // click.
         default: {
            return BraroTiaScreenKt.onAvatarClick(this.state, this.key);
         }
      }
   }
}
