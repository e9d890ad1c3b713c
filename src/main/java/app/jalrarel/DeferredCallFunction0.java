/*
 * Binds a ZendaRioController and a key into a no-argument function. When invoked, it runs one of
 * five card confirmation or click handlers, chosen by the label.
 */
package app.jalrarel;

import kotlin.jvm.functions.Function0;

public final class DeferredCallFunction0 implements Function0 {
   public final int label;
   public final ZendaRioController owner;
   public final String key;

   public DeferredCallFunction0(final ZendaRioController owner, final String key, final int label) {
      this.label = label;
      this.owner = owner;
      this.key = key;
   }

   @Override
   public final Object invoke() {
      // Labels 0 to 3 each pick their own handler; 4 and any other value, negatives included, fall
      // to onQuestionCompleteCardClick.
      switch (this.label) {
         case 0:
            return ZendaRioController.confirmGlobalChatQuateVikCardOk(this.owner, this.key);
         case 1:
            return ZendaRioController.onReferStoryCardConfirmed(this.owner, this.key);
         case 2:
            return ZendaRioController.onOCCharacterQuateVikConfirmed(this.owner, this.key);
         case 3:
            return ZendaRioController.confirmFenbeLixCard(this.owner, this.key);
         default:
            return ZendaRioController.onQuestionCompleteCardClick(this.owner, this.key);
      }
   }
}
