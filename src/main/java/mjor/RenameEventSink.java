/*
 * Collects CharacterChangeEvent.Renamed values from a flow and passes each one to the captured
 * view model's rename handler.
 */
package mjor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.event2.CharacterChangeEvent;

import kotlinx.coroutines.flow.FlowCollector;

public final class RenameEventSink implements FlowCollector {
    public final FenviBexViewModel viewModel;

    public RenameEventSink(FenviBexViewModel fenviBexViewModel) {
        this.viewModel = fenviBexViewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type throws ClassCastException. The method returns Unit without
        // suspending.
        CharacterChangeEvent.Renamed renamed = (CharacterChangeEvent.Renamed) value;
        this.viewModel.handleCharacterRenamed(renamed);
        return Unit.INSTANCE;
    }
}
