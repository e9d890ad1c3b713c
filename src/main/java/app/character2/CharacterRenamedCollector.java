/*
 * Casts each emitted value to CharacterChangeEvent.Renamed and passes it to
 * CharacterListViewModel._access$handleCharacterRenamed on the stored view model.
 */
package app.character2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import app.event2.CharacterChangeEvent;

public final class CharacterRenamedCollector implements FlowCollector {
    public final CharacterListViewModel viewModel;

    public CharacterRenamedCollector(CharacterListViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        CharacterListViewModel._access$handleCharacterRenamed(this.viewModel, (CharacterChangeEvent.Renamed) value);
        // Returning Unit at once means this emit never suspends its caller.
        return Unit.INSTANCE;
    }
}
