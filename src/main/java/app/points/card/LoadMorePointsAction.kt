/*
 * Fetches the next page of asset records and appends it to the list in the shared state. It reads
 * the stored cursor and queries the use case. On success it merges the records and updates the
 * paging fields; on failure it may show a toast. Either way it clears isLoadingMore and
 * showLoadingMoreAnim, which it never sets itself.
 */
package app.points.card

import app.toast.ToastUtils2
import com.callelor.moment.home.page.userprofile.points.usecase.AssetRecordsQuery
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * @Description "Load more points records" action handler for PointDetailCardViewModel
 */
class LoadMorePointsAction(private val viewModel: PointDetailCardViewModel) {

    suspend operator fun invoke(){

        delay(50)

        val nextCursor = viewModel.mutableState.value.nextCursor

        val result = viewModel.getAssetRecordsUseCase.execute(
            cursor = nextCursor,
            assetType = viewModel.tabType.index
        )

        when(result) {
            is AssetRecordsQuery.AssetRecordsResult.Success -> {
                // New records go after the existing ones and are then deduplicated by id, keeping
                // the earlier entry. For example, ids [1,2] plus [2,3] give [1,2,3].
                val newRecords = result.data.records ?: emptyList()
                val hasMore = result.data.hasNext ?: false
                val newCursor = result.data.nextCursor ?:0L
                //Append to end
                viewModel.mutableState.update { current ->
                    current.copy(
                        isLoadingMore = false,
                        showLoadingMoreAnim = false,
                        assetRecordList = (current.assetRecordList + newRecords).distinctBy { it.id },
                        hasMore = hasMore,
                        nextCursor = newCursor
                    )
                }
            }
            is AssetRecordsQuery.AssetRecordsResult.Failed -> {
                // The flag is read before the update below clears it. So the toast appears only
                // when this load was showing the animation.
                if (viewModel.mutableState.value.showLoadingMoreAnim) {
                    ToastUtils2.shortToast(result.message)
                }
                viewModel.mutableState.update { it.copy(isLoadingMore = false, showLoadingMoreAnim = false)}
            }
        }
    }
}
