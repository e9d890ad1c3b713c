/*
 * Binds a ZendaRioController and a key so that a ChatItemSource can later be forwarded to one of
 * two FenbeLix form-parse handlers.
 */
package app.jalrarel;

import kotlin.jvm.functions.Function1;

import app.globalchat.ChatItemSource;

public final class CreatorEventFunction implements Function1 {
   public final int label;
   public final ZendaRioController owner;
   public final String key;

   public CreatorEventFunction(final ZendaRioController owner, final String key, final int label) {
      this.label = label;
      this.owner = owner;
      this.key = key;
   }

   @Override
   public final Object invoke(Object p0) {
      // Label 0 selects the action handler; every other label, not only 1, selects the callback.
      switch (this.label) {
         case 0:
            return ZendaRioController.submitFenbeLixFormParseAction(this.owner, this.key, (ChatItemSource)p0);
         default:
            return ZendaRioController.submitFenbeLixFormParseCallback(this.owner, this.key, (ChatItemSource)p0);
      }
   }
}
