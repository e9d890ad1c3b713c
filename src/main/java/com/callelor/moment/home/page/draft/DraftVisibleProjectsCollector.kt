/*
 * Reports which drafts are on screen once the grid stops scrolling. A snapshotFlow maps visible
 * grid items to project ids and drops repeats. Each new id list is passed to the view model's
 * deleteDrafts.
 */
package com.callelor.moment.home.page.draft

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshotFlow
import com.callelor.moment.common.bean.user.DraftItem
import kotlinx.coroutines.flow.distinctUntilChanged

class DraftVisibleProjectsCollector(
    private val gridState: LazyGridState,
    private val draftList: List<DraftItem>,
    private val viewModel: DraftViewModel
) {
    //收集可见草稿项目的Flow collector
    suspend fun collectVisibleProjects() {
        snapshotFlow {
            val scrolling = gridState.isScrollInProgress

            if (scrolling) {
                // While scrolling, the flow yields an empty list. Unless no drafts are visible,
                // stopping a scroll therefore produces a changed list and one more call.
                emptyList() // 滑动中不触发后端
            } else {
                // Indices refer to the draftList captured at construction. Grid item 0 gives index
                // -1 and is skipped by getOrNull, as is any index past the list's end; grid item 3
                // reads draftList[2].
                gridState.layoutInfo
                    .visibleItemsInfo
                    .mapNotNull { item ->
                        // 网格下标比草稿列表下标多 1
                        val list =
                            draftList.getOrNull(
                                item.index - 1
                            )
                        // A null projectId is dropped by mapNotNull.
                        list?.projectId
                    }
            }
        }.distinctUntilChanged()
            .collect { projectIds ->
                viewModel.deleteDrafts(projectIds)
            }
    }
}
