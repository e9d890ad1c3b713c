/*
 * Observes the list's scroll position and passes each bottomAutoScrollSnapshot result to a
 * BottomAutoScrollCollector, which also gets the message and content states and the mutable
 * anchor, job and key holders. run() suspends in collect until its coroutine is cancelled.
 */
package app.globalchat.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

internal class BottomAutoScrollObserver(
    private val listState: LazyListState,
    private val latestResponseIndex: Int,
    private val messages: State<List<SearchResultItem>>,
    private val contentState: State<ContentState>,
    private val pendingAnchorKey: MutableState<String?>,
    private val pendingResponseAnchorKey: MutableState<String?>,
    private val deferredLoadMoreJob: MutableState<Int?>,
    private val clearedLongTextKeys: MutableState<Boolean>
) {
    suspend fun run() {
        // snapshotFlow re-runs this block when a state it reads changes and emits only results
        // unequal to the previous one.
        snapshotFlow {
            bottomAutoScrollSnapshot(
                listState = listState,
                latestResponseIndex = latestResponseIndex
            )
        }.collect(
            BottomAutoScrollCollector(
                messages = messages,
                contentState = contentState,
                listState = listState,
                pendingAnchorKey = pendingAnchorKey,
                pendingResponseAnchorKey = pendingResponseAnchorKey,
                deferredLoadMoreJob = deferredLoadMoreJob,
                clearedLongTextKeys = clearedLongTextKeys
            )
        )
    }
}
