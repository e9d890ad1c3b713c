/*
 * Binds the view model, a question key and a string key into a Kotlin Function0 so a question
 * option can be clicked or skipped later with those values.
 */
package app.onboarding;

import kotlin.jvm.functions.Function0;

import app.navigation2.BraroTiaKey;

/**
 * Question option click or skip, chosen by kind.
 */
public final class OptionThunk implements Function0  {
    public final int kind;
   public final BraroTiaViewModel state;
   public final BraroTiaKey question;
   public final String key;

   public OptionThunk(BraroTiaViewModel state, BraroTiaKey question, String key, int kind) {
      this.kind = kind;
      this.state = state;
      this.question = question;
      this.key = key;
   }

   @Override
   public final Object invoke() {
      switch(kind){
         case 0:
            return BraroTiaScreenKt.onQuestionOptionClick(this.state, this.question, this.key);
         // Every kind except 0, not only 1, runs the skip action.
         default:
            return BraroTiaScreenKt.onQuestionOptionSkip(this.state, this.question, this.key);
      }
   }
}
