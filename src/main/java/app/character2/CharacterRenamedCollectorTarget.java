/*
 * Flow collector that casts each emitted value to CharacterChangeEvent.Renamed and passes it to
 * CharacterListLoader._access$handleCharacterRenamed on the stored loader; a value of another type
 * throws ClassCastException.
 */
package app.character2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.event2.CharacterChangeEvent;

public final class CharacterRenamedCollectorTarget implements FlowCollector {
    public final CharacterListLoader repository;

    public CharacterRenamedCollectorTarget(CharacterListLoader repository) {
        this.repository = repository;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        CharacterListLoader._access$handleCharacterRenamed(this.repository, (CharacterChangeEvent.Renamed) value);
        return Unit.INSTANCE;
    }
}
