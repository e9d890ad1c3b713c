/*
 * Turns the indices of the visible items into a flow through snapshotFlow. Each new list is handed
 * to a GlobalChatCollector, together with indexState and the view model.
 */
package app.lazylist

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import app.globalchat.GlobalChatCollector
import kotlinx.coroutines.flow.distinctUntilChanged

class VisibleIndicesLambda(
    private val listState: LazyListState,
    private val indexState: State<*>,
    private val indicesSink: TopicViewModel
) {

    suspend fun invoke() {
        snapshotFlow {
            visibleIndices(listState)
        }
        .distinctUntilChanged()
        .collect(
            GlobalChatCollector(indexState, indicesSink)
        )
    }

    companion object {
        fun visibleIndices(state: LazyListState): List<Int> {
            return state.layoutInfo.visibleItemsInfo.map { it.index }
        }
    }
}
