/*
 * Watches a lazy list's layout and asks the voice selection dialog to load more voices each time
 * the list comes near its end.
 */
package app.dubbing4

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

class LoadMoreObserver(
    val listState: LazyListState,
    val onLoadMore: VoiceSelectionDialog
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Near the end once fewer than eight items follow the last visible one.
        val flow = snapshotFlow {
            val layoutInfo = listState.layoutInfo
            val lastIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Example: 20 items with last visible index 12 gives 7, so near the end; an empty list
            // gives -1 and also counts as near.
            layoutInfo.totalItemsCount - lastIndex - 1 < 8
        }
        flow.distinctUntilChanged().collect { nearEnd ->
            if (nearEnd) {
                onLoadMore.loadMoreVoices()
            }
        }
    }

}
