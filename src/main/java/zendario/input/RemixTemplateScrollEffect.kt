/*
 * Waits until a lazy list has laid out visible items, then asks resolveRemixTemplateScrollIndex
 * for a target position and scrolls there. Visible positions are read through snapshotFlow, so the
 * wait reacts to layout changes. first stops collecting after the first match, so the scroll runs
 * at most once per call.
 */
package zendario.input

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.first

/**
 * itemKeys is captured once, so if it is empty the wait never passes and the call suspends until
 * its coroutine is cancelled.
 */
suspend fun RemixTemplateScrollEffect(
    itemKeys: List<Int>,
    remixTemplateRecordId: String?,
    listState: LazyListState,
) {
    // Wait until the list has laid out items before resolving the scroll target.
    val visibleIndices = snapshotFlow { listState.getVisibleIndices() }
        .first { visibleIndices ->
            itemKeys.isNotEmpty() && visibleIndices.isNotEmpty()
        }
    // A null result means no target was found and the list is left where it is.
    resolveRemixTemplateScrollIndex(
        itemKeys,
        remixTemplateRecordId,
        visibleIndices,
    )?.let { targetIndex ->
        listState.scrollToItem(targetIndex)
    }
}

/**
 * Returns list positions of the laid-out items, not their keys.
 */
private fun LazyListState.getVisibleIndices(): List<Int> {
    return layoutInfo.visibleItemsInfo.map { it.index }
}
