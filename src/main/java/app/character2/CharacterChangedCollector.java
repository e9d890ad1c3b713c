/*
 * Takes each value emitted by a flow, casts it to CharacterChangeEvent.Changed and passes it to
 * CharacterListViewModel._access$handleCharacterChanged on the stored view model.
 */
package app.character2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.event2.CharacterChangeEvent;

public final class CharacterChangedCollector implements FlowCollector {
    public final CharacterListViewModel viewModel;

    public CharacterChangedCollector(CharacterListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        CharacterListViewModel._access$handleCharacterChanged(this.viewModel, (CharacterChangeEvent.Changed) value);
        // Returning Unit at once means this emit never suspends its caller.
        return Unit.INSTANCE;
    }
}
