/*
 * Defers a result callback as a no-argument function. key, onResult and state are captured, and
 * invoke passes them in that order to a preview, single-choice or multiple-choice helper chosen by
 * kind.
 */
package app.globalchat.ui;

import androidx.compose.runtime.MutableState;

import choice.MultipleChoiceCardKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ResultAction implements Function0 {
   public final int kind;
   public final Function1 onResult;
   public final String key;
   public final MutableState state;

   /**
    * Always kind 0, the preview-result helper.
    */
   public ResultAction(String key, Function1 onResult, MutableState state) {
      this.kind = 0;
      this.key = key;
      this.onResult = onResult;
      this.state = state;
   }

   /**
    * Takes kind directly; values other than 0 and 1, negatives included, go to the multiple-choice
    * helper.
    */
   public ResultAction(int kind, Function1 onResult, MutableState state, String key) {
      this.kind = kind;
      this.onResult = onResult;
      this.key = key;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0:
         return FullScreenImagePreviewKt.handlePreviewResult$lambda$18(this.key, this.onResult, this.state);
      case 1:
         return SingleChoiceCardKt.SingleChoiceCard$lambda$4(this.key, this.onResult, this.state);
      default:
         return MultipleChoiceCardKt.MultipleChoiceCard$lambda$0(this.key, this.onResult, this.state);
      }
   }
}
