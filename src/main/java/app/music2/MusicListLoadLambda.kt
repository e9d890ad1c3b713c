/*
 * Fetches the next page of recommended music off the main thread and folds it into the view
 * model's list state, clearing the loading-more flag on both success and error.
 */
package app.music2

import app.zendario.MusicListResult
import app.toast.ToastUtils2
import lacp.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Loads the next page of recommended music and merges it, without duplicates, into the list state.
 */
private class MusicListLoadLambda(
    private val viewModel: MusicListViewModel
) {
    suspend operator fun invoke() {
        delay(50)
        // The request asks for one past the stored page, but the stored page is later set from the
        // response rather than from this value.
        val nextPage = viewModel.page + 1
        val projectId = viewModel.projectInfo?.projectId
        val sceneId = viewModel.projectInfo?.storyId
        when (val result = withContext(Dispatchers.IO) {
            viewModel.getMusicListUseCase.execute(nextPage, projectId, sceneId)
        }) {
            is MusicListResult.Success -> {
                val data = result.data
                val recommendList = data.recommendMusicList ?: emptyList()
                viewModel.page = data.page

                // Appending and then keeping the first item per musicId leaves existing entries in
                // place, so list [A,B] plus page [B,C] becomes [A,B,C]. hasMore turns false once a
                // page comes back null or empty.
                viewModel.updateState { state ->
                    state.copy(
                        musicList = state.musicList
                            .plus(recommendList)
                            .distinctBy { it.musicId },
                        isLoadingMore = false,
                        isErrorPage = false,
                        hasMore = !data.recommendMusicList.isNullOrEmpty()
                    )
                }

                LogUtils.debug(
                    "MusicListViewModel",
                    "Load music list success, count: ${recommendList.size}, total: ${data.total}"
                )
            }

            is MusicListResult.Error -> {
                LogUtils.error("MusicListViewModel", "Load music list failed: ${result.message}")
                // The error is shown as a toast only while the loading-more animation is visible,
                // and the state is reset either way.
                if (viewModel.uiState.value.showLoadingMoreAnim) {
                    ToastUtils2.shortToast(result.message)
                }
                viewModel.updateState { it.copy(isLoadingMore = false, isErrorPage = false) }
            }
        }
    }
}
