/*
 * Reloads the asset records for the view model's tab and replaces the list in the shared state. It
 * raises isRefreshing, queries the use case, and on success swaps in the deduplicated records and
 * new paging fields. On failure it always shows a toast and only clears isRefreshing, keeping the
 * current list and isErrorPage.
 */
package app.points.card

import app.toast.ToastUtils2
import com.callelor.moment.home.page.userprofile.points.usecase.AssetRecordsQuery
import kotlinx.coroutines.flow.update

/**
 * @Description "Refresh points records" action handler for PointDetailCardViewModel
 */
class RefreshPointsAction(private val viewModel: PointDetailCardViewModel) {

    suspend operator fun invoke(){

        viewModel.mutableState.update { it.copy(isRefreshing = true)}

        // The cursor is null here instead of the stored nextCursor, which the initial and
        // load-more actions pass.
        val result = viewModel.getAssetRecordsUseCase.execute(
            cursor = null,
            assetType = viewModel.tabType.index
        )

        when(result) {
            is AssetRecordsQuery.AssetRecordsResult.Success -> {
                val records = result.data.records?.distinctBy { it.id } ?: emptyList()
                val hasMore = result.data.hasNext ?: false
                val cursor = result.data.nextCursor ?: 0L

                viewModel.mutableState.update { current ->
                    current.copy(
                        isRefreshing = false,
                        assetRecordList = records,
                        hasMore = hasMore,
                        nextCursor = cursor
                    )
                }
            }

            is AssetRecordsQuery.AssetRecordsResult.Failed -> {
                ToastUtils2.shortToast(result.message)
                viewModel.mutableState.update { it.copy(isRefreshing = false) }
            }
        }

    }
}
