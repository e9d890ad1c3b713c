/*
 * Loads the first page of asset records for the view model's tab into its shared mutable state. It
 * raises isLoadingPage, queries the use case with the stored cursor and the tab index, and then
 * either replaces the list and paging fields or switches to the error page. Both outcomes clear
 * isLoadingPage.
 */
package app.points.card

import com.callelor.moment.home.page.userprofile.points.usecase.AssetRecordsQuery
import kotlinx.coroutines.flow.update

/**
 * @Description "Load initial points records" action handler for PointDetailCardViewModel
 */
class LoadInitialPointsAction(private val viewModel: PointDetailCardViewModel) {

    suspend operator fun invoke(){

        viewModel.mutableState.update { it.copy(isLoadingPage = true) }

        val result = viewModel.getAssetRecordsUseCase.execute(
            cursor = viewModel.mutableState.value.nextCursor,
            assetType = viewModel.tabType.index
        )

        when(result) {
            is AssetRecordsQuery.AssetRecordsResult.Success -> {
                // Duplicate ids collapse to their first occurrence. A null records, hasNext or
                // nextCursor falls back to an empty list, false or 0L.
                val records = result.data.records?.distinctBy { it.id } ?: emptyList()
                val hasMore = result.data.hasNext ?: false
                val cursor = result.data.nextCursor ?: 0L

                viewModel.mutableState.update { current ->
                    current.copy(
                        isLoadingPage = false,
                        isErrorPage = false,
                        assetRecordList = records,
                        hasMore = hasMore,
                        nextCursor = cursor
                    )
                }
            }

            is AssetRecordsQuery.AssetRecordsResult.Failed -> {
                viewModel.mutableState.update { it.copy(isLoadingPage = false, isErrorPage = true) }
            }
        }
    }

}
