/*
 * Collects character change events and forwards each one to the RoleLibraryStore for handling.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import app.event2.CharacterChangeEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class CharacterChangeCollector implements FlowCollector {
   public final RoleLibraryStore characterHandler;

   public CharacterChangeCollector(RoleLibraryStore characterHandler) {
      this.characterHandler = characterHandler;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      // Every value must be a CharacterChangeEvent.Changed; anything else throws ClassCastException.
      CharacterChangeEvent.Changed event = (CharacterChangeEvent.Changed) value;
      this.characterHandler.handleCharacterChanged(event);
      // Returns Unit right away and never reports suspension, so whatever handleCharacterChanged
      // does happens within that call.
      return Unit.INSTANCE;
   }
}
