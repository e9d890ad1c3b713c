/*
 * Forwards each value a flow emits, as a character Renamed event, to the owner's rename handler
 * and completes every emission immediately with Unit.
 */
package mlce;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.event2.CharacterChangeEvent;
import app.event2.FlowEvent;

import kotlinx.coroutines.flow.FlowCollector;

public final class CharacterRenamedCollector implements FlowCollector {
    public final CharacterOwner owner;
    
    @Override
    public final Object emit(Object value, Continuation $completion) {
        // Both casts are unchecked; any value that is not a CharacterChangeEvent.Renamed makes
        // emit throw ClassCastException.
        CharacterChangeEvent.Renamed it = (CharacterChangeEvent.Renamed)(FlowEvent)value;
        CharacterOwner._access$handleCharacterRenamed(this.owner, it);
        return Unit.INSTANCE;
    }
    
    public CharacterRenamedCollector(CharacterOwner owner) {
        super();
        this.owner = owner;
    }
}
