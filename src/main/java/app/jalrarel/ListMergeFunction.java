/*
 * Binds a controller, a key and an ArrayList of items into a function over GlobalZenroBexUiState.
 * It runs either the character-select finish handler or the form-card role-item apply.
 */
package app.jalrarel;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

public final class ListMergeFunction implements Function1 {
   public final int label;
   public final ZendaRioController owner;
   public final String key;
   public final ArrayList items;

   public ListMergeFunction(final ZendaRioController owner, final String key, final ArrayList items, final int label) {
      this.label = label;
      this.owner = owner;
      this.key = key;
      this.items = items;
   }

   @Override
   public final Object invoke(Object p0) {
      // Only label 0 picks handleCharacterSelectFinish; any other label applies the role items.
      switch (this.label) {
         case 0:
            return ZendaRioController.handleCharacterSelectFinish(this.owner, this.key, this.items, (GlobalZenroBexUiState)p0);
         default:
            return ZendaRioController.applyFormCardRoleItems(this.owner, this.key, this.items, (GlobalZenroBexUiState)p0);
      }
   }
}
