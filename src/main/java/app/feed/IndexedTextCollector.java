/*
 * Forwards each ItemReported event's item type and id to SearchViewModel.reportItem and finishes
 * without suspending.
 */
package app.feed;

import app.event2.ItemEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class IndexedTextCollector implements FlowCollector {
    public final SearchViewModel viewModel;

    public IndexedTextCollector(SearchViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The upstream must emit only ItemReported values; anything else fails this cast with
        // ClassCastException.
        ItemEvent.ItemReported itemReported = (ItemEvent.ItemReported) value;
        int itemType = itemReported.getItemType();
        String itemId = itemReported.getItemId();
        this.viewModel.reportItem(itemType, itemId);
        return Unit.INSTANCE;
    }
}
