/*
 * Binds a role-item list, a controller and a key into a function over GlobalZenroBexUiState that
 * replaces or updates a form card's role items.
 */
package app.jalrarel;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexUiState;

public final class FormRoleItemsFunction implements Function1 {
   public final int label;
   public final List items;
   public final ZendaRioController owner;
   public final String key;

   /**
    * The constructor overload sets the label. (items, owner, key) gives label 0 and
    * replaceFormCardRoleItems; (owner, key, items) gives label 1 and updateFormCardRoleItems.
    * Reordering the arguments at a call site therefore switches the operation.
    */
   public FormRoleItemsFunction(final List items, final ZendaRioController owner, final String key) {
      this.label = 0;
      this.items = items;
      this.owner = owner;
      this.key = key;
   }

   public FormRoleItemsFunction(final ZendaRioController owner, final String key, final List items) {
      this.label = 1;
      this.owner = owner;
      this.key = key;
      this.items = items;
   }

   @Override
   public final Object invoke(Object p0) {
      switch (this.label) {
         case 0:
            return ZendaRioController.replaceFormCardRoleItems(this.items, this.owner, this.key, (GlobalZenroBexUiState)p0);
         default:
            return ZendaRioController.updateFormCardRoleItems(this.items, this.owner, this.key, (GlobalZenroBexUiState)p0);
      }
   }
}
