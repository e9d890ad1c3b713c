/*
 * Renders one page of the follow pager. It looks up the FollowType for the page index and reads
 * that tab's cached data from the shared UI state. It passes both to FollowTabPage, along with
 * callbacks built from FollowClickHandler and FollowTypeActions, where kind 0 or 1 picks the
 * action.
 */
package follow

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.callelor.moment.common.bean.user.FollowType
import drawable.Dimens
import follow.widget.FollowTabPage

class FollowPagerContent(
    private val tabs: List<FollowType>,
    private val viewModel: FollowListViewModel,
    private val uiState: State<FollowListUiState>,
) {
    @Composable
    operator fun invoke(pagerScope: PagerScope, page: Int) {
        // A page index with no matching tab draws nothing, for example page 3 when only three tabs
        // exist.
        val followType = tabs.getOrNull(page) ?: return
        // A tab with no cache entry yet still renders, using a default FollowTabData.
        val tabData = uiState.value.tabDataCache[followType] ?: FollowTabData()

        FollowTabPage(
            values = PaddingValues(
                top = Dimens.commonTitleBarHeight,
                bottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding(),
            ),
            tabType = followType,
            tabData = tabData,
            onRetryClick = remember(viewModel) {
                FollowClickHandler(
                    viewModel = viewModel,
                    kind = 0,
                )
            },
            onRefresh = remember(viewModel, followType) {
                FollowTypeActions(
                    viewModel = viewModel,
                    followType = followType,
                    kind = 0,
                )
            },
            onLoadMore = remember(viewModel) { { type: FollowType, loadMore: Boolean -> viewModel.handleTabLoadMore(type, loadMore) } },
            onUserClick = remember(viewModel) {
                FollowClickHandler(
                    viewModel = viewModel,
                    kind = 1,
                )
            },
            onFollowClick = remember(viewModel, followType) {
                FollowTypeActions(
                    viewModel = viewModel,
                    followType = followType,
                    kind = 1,
                )
            },
        )
    }
}
