/*
 * Holds two suspend steps that edit the view model's shared state flow. AlbumImageDeleteLambda
 * removes one image, matched by id, from the image list, then refreshes the album folders.
 * OnThisDayRefreshLambda clears the on-this-day list when full read permission is missing.
 * Otherwise it queries that list off the main thread. In both cases it writes only if its version
 * still equals the view model's current refresh version, so a stale request cannot overwrite a
 * newer one.
 */
package mjor

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import lacp.AppLogger

internal class AlbumImageDeleteLambda(
    private val viewModel: FenviBexViewModel,
    private val imageId: Long,
    private val originalIndex: Int
) {
    suspend fun run() {
        viewModel.state.update { currentState ->
            val currentImages = currentState.images
            // The position is found again by id inside the update instead of trusting
            // originalIndex, because the list may have changed; for example, an image captured at
            // index 5 sits at index 4 after an earlier removal. originalIndex only appears in
            // logs.
            val actualIndex = currentImages.indexOfFirst { it.id == imageId }
            if (actualIndex < 0) {
                AppLogger.logI("handleImageDeleted: 图片已不在列表中，无需删除 id=$imageId (原索引=$originalIndex)", "FenviBexViewModel")
                // Returning the unchanged state makes a missing id, such as a repeated delete
                // event, a no-op.
                return@update currentState
            }
            // Only the first entry with this id is removed.
            val updatedImages = currentImages.toMutableList().apply { removeAt(actualIndex) }
            AppLogger.logI("handleImageDeleted: 删除图片 id=$imageId, actualIndex=$actualIndex, originalIndex=$originalIndex (${currentImages.size} -> ${updatedImages.size})", "FenviBexViewModel")
            currentState.copy(images = updatedImages)
        }
        // This refresh runs whether or not the image was found in the list.
        viewModel.refreshAlbumFolders()
    }
}

internal class OnThisDayRefreshLambda(
    private val viewModel: FenviBexViewModel,
    private val version: Long
) {
    suspend fun run() {
        if (!viewModel.state.value.hasFullReadPermission) {
            AppLogger.logI("refreshOnThisDayData: 没有读取权限，清空往年今日数据", "FenviBexViewModel")
            // Clearing is guarded by the same version check, so an outdated request cannot wipe a
            // newer result.
            if (version == viewModel.onThisDayRefreshVersion) {
                viewModel.state.update { currentState ->
                    currentState.copy(onThisDayImageList = emptyList())
                }
            }
            return
        }
        try {
            val result = withContext(Dispatchers.IO) { viewModel.queryOnThisDayImages() }
            // Only the most recent refresh request may write its result.
            if (version == viewModel.onThisDayRefreshVersion) {
                viewModel.state.update { currentState ->
                    currentState.copy(onThisDayImageList = result)
                }
                AppLogger.logD("refreshOnThisDayData: 已写入UI, version=$version, result=${result.size}", "FenviBexViewModel")
            } else {
                AppLogger.logI("refreshOnThisDayData: 检测到更新的刷新请求，丢弃旧结果", "FenviBexViewModel")
            }
        } catch (e: CancellationException) {
            AppLogger.logI("refreshOnThisDayData: 刷新任务已取消", "FenviBexViewModel")
            // Cancellation is rethrown so it reaches the caller. Any other exception is logged and
            // swallowed, which leaves the list unchanged.
            throw e
        } catch (e: Exception) {
            AppLogger.logE("refreshOnThisDayData: 刷新失败 ${e.message}", "FenviBexViewModel")
            AppLogger.getLogWTF(e)
        }
    }
}
