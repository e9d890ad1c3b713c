/*
 * Binds a controller, a key and the input-bar visibility flag into a function over a String. It
 * either handles a selected option or starts a FenbeLix form parse.
 */
package app.jalrarel;

import kotlin.jvm.functions.Function1;

public final class StringOptionFunction implements Function1 {
   public final int label;
   public final ZendaRioController owner;
   public final String key;
   public final boolean inputBarVisible;

   public StringOptionFunction(final ZendaRioController owner, final String key, final boolean inputBarVisible, final int label) {
      this.label = label;
      this.owner = owner;
      this.key = key;
      this.inputBarVisible = inputBarVisible;
   }

   @Override
   public final Object invoke(Object p0) {
      // Label 0 picks onStringOptionSelected; every other label starts the form parse.
      switch (this.label) {
         case 0:
            return ZendaRioController.onStringOptionSelected(this.owner, this.key, this.inputBarVisible, (String)p0);
         default:
            return ZendaRioController.submitFenbeLixFormParseStart(this.owner, this.key, this.inputBarVisible, (String)p0);
      }
   }
}
