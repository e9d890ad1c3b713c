/*
 * Watches the pager's settled page and passes each new value to SearchDebounceCollector.selectTab,
 * so the selected tab follows the page once a swipe has settled.
 */
package app.feed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

class SettledPageCollector(
    private val pagerState: PagerState,
    private val viewModel: SearchViewModel
) {
    suspend fun collectSettledPages() {
        snapshotFlow {
            pagerState.settledPage
        }.distinctUntilChanged().collectLatest(SearchDebounceCollector(viewModel)::selectTab)
    }
}
