/*
 * Watches a lazy list's visible item positions and passes each new set, together with the item
 * keys, to a callback. distinctUntilChanged drops repeated sets, so the callback fires only when
 * the visible items actually change. The call suspends for as long as collection runs.
 */
package zendario.input

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun VisibleIndicesObserver(
    listState: LazyListState,
    itemKeys: List<Int>,
    onVisibleChanged: (List<Int>, List<Int>) -> Unit,
) {
    snapshotFlow { listState.getVisibleIndices() }
        .distinctUntilChanged()
        .collect { visibleIndices ->
            onVisibleChanged(visibleIndices, itemKeys)
        }
}

private fun LazyListState.getVisibleIndices(): List<Int> {
    return layoutInfo.visibleItemsInfo.map { it.index }
}
