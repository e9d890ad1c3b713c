package com.callelor.moment.home.page.zendario.rolelibrary;

import app.event2.FlowEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

/**
 * Forwards each emitted event to the store's character-changed handler.
 */
public final class CharacterChangeCollector implements FlowCollector {
   public final RoleLibraryStore characterHandler;

   public CharacterChangeCollector(RoleLibraryStore characterHandler) {
      this.characterHandler = characterHandler;
   }

   @Override
   public final Object emit(Object value, Continuation continuation) {
      // Every value must be a FlowEvent.CharacterChanged; anything else throws ClassCastException.
      FlowEvent.CharacterChanged event = (FlowEvent.CharacterChanged) value;
      RoleLibraryStore._access$handleCharacterChanged(this.characterHandler, event);
      return Unit.INSTANCE;
   }
}
