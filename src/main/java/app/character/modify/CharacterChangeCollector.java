/*
 * Receives each value a flow emits, treats it as a character Changed event and hands it to the
 * view model's handler, completing the emission with Unit and without suspending.
 */
package app.character.modify;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.event2.CharacterChangeEvent;
import app.event2.FlowEvent;

import kotlinx.coroutines.flow.FlowCollector;

public final class CharacterChangeCollector implements FlowCollector {
    public final CharacterModifyViewModel viewModel;
    
    @Override
    public final Object emit(Object value, Continuation $completion) {
        // Both casts are unchecked; the upstream flow must emit only CharacterChangeEvent.Changed
        // instances or emit throws ClassCastException.
        CharacterChangeEvent.Changed it = (CharacterChangeEvent.Changed)(FlowEvent)value;
        CharacterModifyViewModel._access$handleCharacterChanged(this.viewModel, it);
        return Unit.INSTANCE;
    }
    
    public CharacterChangeCollector(CharacterModifyViewModel viewModel) {
        super();
        this.viewModel = viewModel;
    }
}
