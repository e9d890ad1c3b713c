/*
 * Feeds every change of a ScrollState offset into a mode-0 ScrollToTopCollector, suspending until
 * the caller's coroutine is cancelled.
 */
package zendario.uplift

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow

suspend fun collectScrollToTop(
    scrollState: ScrollState,
    showTopButton: MutableState<Boolean>,
    firstVisibleIndex: MutableIntState,
    listState: MutableState<Boolean>,
    activeState: MutableState<Boolean>,
) {
    snapshotFlow { scrollState.value }
        .collect(ScrollToTopCollector(showTopButton, firstVisibleIndex, listState, activeState))
}
