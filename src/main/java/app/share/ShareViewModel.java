package app.share;

import androidx.lifecycle.ViewModel;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class ShareViewModel extends ViewModel {
    public static final int $stable = 8;
    public final StateFlow items;
    /**
     * Starts as an empty list, so collectors always receive a value before anything is published.
     */
    public final MutableStateFlow itemsFlow = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
    public Function0 callback;

    public ShareViewModel() {
        // Read-only view that reflects every value set on itemsFlow.
        StateFlow stateFlow = FlowKt.asStateFlow(itemsFlow);
        this.items = stateFlow;
    }
}
