package app.share

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import share.action.SelectableItem

/**
 * Holds the items of a GenericShareDialog and the callback run once an item has started a share.
 */
class ShareViewModel : ViewModel() {
    /**
     * Starts as an empty list, so collectors always receive a value before anything is published.
     */
    private val itemsFlow = MutableStateFlow<List<SelectableItem>>(emptyList())

    // Read-only view that reflects every value set on itemsFlow.
    val items: StateFlow<List<SelectableItem>> = itemsFlow.asStateFlow()

    var callback: (() -> Unit)? = null

    fun initialItem(items: List<SelectableItem>, callback: () -> Unit) {
        itemsFlow.value = items
        this.callback = callback
    }
}
