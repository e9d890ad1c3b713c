/*
 * Forwards each value a flow emits, as a character Changed event, to the owner's change handler
 * and completes every emission immediately with Unit.
 */
package mlce;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.event2.CharacterChangeEvent;
import app.event2.FlowEvent;

import kotlinx.coroutines.flow.FlowCollector;

public final class CharacterChangedCollector implements FlowCollector {
    public final CharacterOwner owner;
    
    @Override
    public final Object emit(Object value, Continuation $completion) {
        // Both casts are unchecked; any value that is not a CharacterChangeEvent.Changed makes
        // emit throw ClassCastException.
        CharacterChangeEvent.Changed it = (CharacterChangeEvent.Changed)(FlowEvent)value;
        CharacterOwner._access$handleCharacterChanged(this.owner, it);
        return Unit.INSTANCE;
    }
    
    public CharacterChangedCollector(CharacterOwner owner) {
        super();
        this.owner = owner;
    }
}
