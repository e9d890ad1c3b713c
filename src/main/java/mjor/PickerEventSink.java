/*
 * Collects CharacterChangeEvent.Changed values from a flow and passes each one to the captured
 * view model.
 */
package mjor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.event2.CharacterChangeEvent;

import kotlinx.coroutines.flow.FlowCollector;

public final class PickerEventSink implements FlowCollector {
    public final FenviBexViewModel viewModel;

    public PickerEventSink(FenviBexViewModel fenviBexViewModel) {
        this.viewModel = fenviBexViewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type throws ClassCastException. The method returns Unit right away
        // without suspending.
        CharacterChangeEvent.Changed changed = (CharacterChangeEvent.Changed) value;
        this.viewModel.handleCharacterChanged(changed);
        return Unit.INSTANCE;
    }
}
