/*
 * Holds two more suspend steps driven by the view model. AlbumImageUpdateLambda replaces an image
 * in the state's list by matching id, then refreshes the album folders. AlbumPhotoSelectLambda
 * builds ImageData through the use case and either reports that the image is missing or passes the
 * data to the navigation callback.
 */
package mjor

import com.callelor.moment.home.page.data.ImageData
import app.gallery.MediaStoreFile
import kotlinx.coroutines.flow.update
import lacp.AppLogger

internal class AlbumImageUpdateLambda(
    private val viewModel: FenviBexViewModel,
    private val image: MediaStoreFile,
    private val originalIndex: Int
) {
    suspend fun run() {
        viewModel.state.update { currentState ->
            val currentImages = currentState.images
            // Matching by id, not originalIndex, keeps the replacement correct after the list has
            // shifted. The list size stays the same.
            val actualIndex = currentImages.indexOfFirst { it.id == image.id }
            if (actualIndex < 0) {
                AppLogger.logI("handleImageUpdated: 图片已不在列表中，无需更新 id=${image.id} (原索引=$originalIndex)", "FenviBexViewModel")
                return@update currentState
            }
            val updatedImages = currentImages.toMutableList().apply { set(actualIndex, image) }
            AppLogger.logI("handleImageUpdated: 更新图片 id=${image.id}, actualIndex=$actualIndex, originalIndex=$originalIndex", "FenviBexViewModel")
            currentState.copy(images = updatedImages)
        }
        viewModel.refreshAlbumFolders()
    }
}

internal class AlbumPhotoSelectLambda(
    private val viewModel: FenviBexViewModel,
    private val image: MediaStoreFile
) {
    suspend fun run() {
        val data: ImageData? = viewModel.globalChatUseCase.buildAlbumImageData(image)
        // A null result means no data could be built, so the not-found handler runs and no
        // navigation happens.
        if (data == null) {
            viewModel.handleAlbumImageNotFound(image)
            return
        }
        AppLogger.logI("handlePhotoSelected: 导航到全局创作页", "FenviBexViewModel")
        // The callback is nullable, so when it is unset only the log line takes effect.
        viewModel.onNavigateToCreate?.invoke(data)
    }
}
