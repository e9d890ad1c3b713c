/*
 * Flow collector that casts each emitted value to CharacterChangeEvent.Changed and passes it to
 * CharacterListLoader._access$handleCharacterChanged on the stored loader; a value of another type
 * throws ClassCastException.
 */
package app.character2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.event2.CharacterChangeEvent;

public final class CharacterChangedCollectorTarget implements FlowCollector {
    public final CharacterListLoader repository;

    public CharacterChangedCollectorTarget(CharacterListLoader repository) {
        this.repository = repository;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        CharacterListLoader._access$handleCharacterChanged(this.repository, (CharacterChangeEvent.Changed) value);
        return Unit.INSTANCE;
    }
}
