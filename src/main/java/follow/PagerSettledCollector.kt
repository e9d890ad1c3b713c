/*
 * Watches the pager's settled page and forwards page changes to the view model through
 * PageChangeCollector, which shares the skipFirst flag created here.
 */
package follow

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import com.callelor.moment.common.bean.user.FollowType
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.jvm.internal.Ref

class PagerSettledCollector(
    private val tabs: List<FollowType>,
    private val pagerState: PagerState,
    private val viewModel: FollowListViewModel,
    private val uiState: State<FollowListUiState>
) {
    suspend fun collectSettledPage() {
        // With no tabs there is no page to track, so collection never starts.
        if (tabs.isEmpty()) return

        val skipFirst = Ref.BooleanRef()
        skipFirst.element = true
        // This suspends for as long as the calling coroutine runs, and only settled pages that
        // differ from the previous one reach the collector.
        snapshotFlow { pagerState.settledPage }
            .distinctUntilChanged()
            .collect(
                PageChangeCollector(
                    skipFirst = skipFirst,
                    viewModel = viewModel,
                    uiState = uiState,
                )
            )
    }
}
