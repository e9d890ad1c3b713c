package app.feed

import app.state.model.loadMoreStories

/**
 * 加载更多触发器。
 *
 * mode == 0 走 Story 分支（消费 hasMoreStories + isSearchingFlow）；
 * 其他 mode 走 User 分支（消费 searchState）。两个分支都只在
 * `canLoadMore=true` 时才会触发加载。
 */
class SearchStateCollector(
    private val mode: Int,
    private val viewModel: SearchViewModel
) {

    operator fun invoke(canLoadMore: Boolean) {
        when (mode) {
            // Stories are skipped while a search is running, so a new page never overlaps a fresh
            // search.
            0 -> if (canLoadMore && viewModel.hasMoreStories.value && !viewModel.isSearchingFlow.value) {
                viewModel.loadMoreStories()
            }
            else -> {
                val state = viewModel.searchState.value
                // Users are skipped while a page is already loading, so repeated calls do not
                // stack requests.
                if (canLoadMore && state.userHasMore && !state.isLoadingMoreUsers) {
                    viewModel.loadNextUserPage(false)
                }
            }
        }
    }
}
