package follow

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class PageChangeCollector(
    private val skipFirst: Ref.BooleanRef,
    private val viewModel: FollowListViewModel,
    private val uiState: State<FollowListUiState>
) : FlowCollector<Int> {
    /**
     * skipFirst is shared with the caller and must start true, or the initial page reaches
     * setTabIndex.
     */
    override suspend fun emit(value: Int) {
        // The first emission is the page the pager starts on, not a user change
        if (skipFirst.element) {
            skipFirst.element = false
            return
        }
        // When the settled page already equals selectIndex, setTabIndex is skipped so the same
        // index isn't set again.
        if (value != uiState.value.selectIndex) {
            viewModel.setTabIndex(value)
        }
    }
}
