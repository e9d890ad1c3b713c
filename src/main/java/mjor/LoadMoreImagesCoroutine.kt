/*
 * Appends the next page of images after an anchor image to the view model's list. It sets
 * isLoadingMore, then queries on the IO dispatcher, either across all images or within the current
 * folder. The results are merged with the existing list and deduplicated, and images, hasMore and
 * isLoadingMore are written in one update; on error only isLoadingMore is cleared.
 */
package mjor

import com.callelor.moment.common.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import app.image.MediaStoreUtils
import app.gallery.MediaStoreFile
import lacp.AppLogger

class LoadMoreImagesCoroutine(private val viewModel: FenviBexViewModel, private val image: MediaStoreFile) {
    suspend fun run() {
        try {
            viewModel.state.update { it.copy(isLoadingMore = true) }

            // 让出线程
            kotlinx.coroutines.delay(50)

            val mediaStoreUtils = MediaStoreUtils(BaseApplication.getInstance())
            // The next page starts after the last image shown, in the folder being shown.
            val bucketId = viewModel.state.value.currentFolder?.bucketId
            val newImages = kotlinx.coroutines.withContext(
                Dispatchers.IO) {
                // The anchor's dateAdded and id act as the cursor; a null or empty bucketId means
                // no folder filter, so the all-images query runs.
                if (bucketId.isNullOrEmpty()) mediaStoreUtils.getImagesPagedAfter(ALBUM_PAGE_SIZE, image.dateAdded, image.id)
                else mediaStoreUtils.getImagesByFolderPagedAfter(bucketId, ALBUM_PAGE_SIZE, image.dateAdded, image.id)
            }
            
            AppLogger.logI("loadMoreImages: 加载完成，新增${newImages.size}张图片", "FenviBexViewModel")
            
            // 记录追加前的数量
            val beforeCount = viewModel.state.value.images.size
            // 去重追加：基于 mediaId
            val combined = viewModel.state.value.images + newImages
            // distinctBy keeps the first occurrence, so images already shown keep their position;
            // for example, 40 shown plus 20 new with 2 overlaps gives 58.
            val deduped = combined.distinctBy { it.id }
            AppLogger.logI("images数量变化: [加载更多] $beforeCount -> ${deduped.size} (新增${deduped.size-beforeCount}张)", "FenviBexViewModel")
            
            viewModel.state.update {
                it.copy(
                    isLoadingMore = false,
                    hasMore = newImages.isNotEmpty(),
                    images = deduped
                )
            }
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            viewModel.state.update { it.copy(isLoadingMore = false) }
        }
    }
}
