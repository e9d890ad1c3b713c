/*
 * Keeps a list in a mutable state flow, exposes it read-only, and lets one caller drain it by
 * swapping in an empty list.
 */
package app.compose.wrappers;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.flow.evp_2;

public final class ListStateHolder {
    public final MutableStateFlow items = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
    /**
     * Read-only view of the same flow, so observers see each list written through items, including
     * the reset done by takeItems.
     */
    public final StateFlow itemsFlow = FlowKt.asStateFlow(items);
    public static final int $stable = 8;

    // Returns the current list and resets the flow to an empty list.
    public final synchronized List takeItems() {
        // The read and the reset run under this object's lock, so two concurrent takeItems calls
        // cannot both receive the same list.
        List value = (List) ((evp_2) items).getValue();
        MutableStateFlow items = this.items;
        List empty = CollectionsKt.emptyList();
        ((evp_2) items).agrp(empty);
        return value;
    }
}
