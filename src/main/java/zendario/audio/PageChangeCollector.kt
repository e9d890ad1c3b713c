/*
 * Watches the pager through a snapshot flow and hands each emitted value to a collector built
 * around the view model.
 */
package zendario.audio

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorEventCollector

class PageChangeCollector(private val pagerState: PagerState, private val callback: AudioSettingsViewModel) {

    /**
     * snapshotFlow never completes on its own, so this suspends until the calling coroutine is
     * cancelled.
     */
    suspend fun collect() {
        snapshotFlow(PagerPageProvider(pagerState, 0))
            .collect(CreatorEventCollector(callback, 7))
    }

    companion object {
        fun currentPageOf(state: PagerState): Int = state.currentPage
    }
}
