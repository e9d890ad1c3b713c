/*
 * Switches the album screen to another folder in one suspend call, writing every change through
 * viewModel.state.update. Cancellation propagates, while any other exception shows a toast and
 * resets the loading and folder-list flags.
 */
package mjor

import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.R
import app.gallery.AlbumFolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.supervisorScope
import lacp.AppLogger
import app.media.ScrollPosition
import app.media.MediaKind
import app.image.MediaStoreUtils
import app.util2.StringResources
import app.toast.ToastUtils

/**
 * 内部 Action：真正执行文件夹选择
 *
 * 流程：
 * 1. 规范化文件夹：bucketId 为空字符串 → null，并判断是否与当前文件夹相同
 * 2. 相同则只隐藏文件夹列表
 * 3. 否则进入加载状态，短暂延迟后在 supervisorScope 中加载该文件夹的媒体
 * 4. 失败时提示，并退出加载状态、隐藏文件夹列表
 */
internal class SelectFolderAction(
    private val folder: AlbumFolder?,
    private val viewModel: FenviBexViewModel,
    private val mode: Int
) {
    suspend operator fun invoke() {
        try {
            val position = when (folder?.bucketId?.isEmpty() == true) {
                true -> null
                else -> folder
            }

            // The match is by bucketId only, and two nulls match, so selecting null while
            // currentFolder is null just hides the list.
            if (viewModel.state.value.currentFolder?.bucketId == position?.bucketId) {
                AppLogger.logI("selectFolder: 选择的是当前文件夹，只隐藏文件夹列表", "FenviBexViewModel")
                viewModel.state.update { it.copy(isAlbumFolderShow = false) }
                return
            }

            // With isBraraFenBoxEnabled on, the first visible index is forced to 0; otherwise mode
            // is used.
            val tabMode = if (viewModel.state.value.isBraraFenBoxEnabled) {
                0
            } else {
                mode
            }

            // The time-based resetKey differs on each switch even when the index and offset
            // repeat.
            val initialScrollPosition = ScrollPosition(
                firstVisibleItemIndex = tabMode,
                firstVisibleItemScrollOffset = 0,
                resetKey = System.currentTimeMillis()
            )

            viewModel.state.update {
                it.copy(
                    isLoading = true,
                    selectedContentType = MediaKind.PHOTO,
                    currentFolder = position,
                    scrollPosition = initialScrollPosition
                )
            }

            delay(50)

            val context = BaseApplication.getInstance()
            val mediaStoreUtils = MediaStoreUtils(context)

            // supervisorScope stops a failing async child from cancelling the caller; its
            // exception comes out of await into the catch below.
            supervisorScope {
                // currentFolder was published above, so the first page comes from the new folder.
                val images = async(Dispatchers.IO) {
                    // The load runs on Dispatchers.IO, and after await, distinctBy keeps the first
                    // item for each id.
                    albumImageLoader(viewModel, mediaStoreUtils, ALBUM_PAGE_SIZE)
                }.await().distinctBy { it.id }
                AppLogger.logI("images数量变化: [切换文件夹] ${viewModel.state.value.images.size} -> ${images.size}", "FenviBexViewModel")
                // hasMore reflects only whether this page is empty: 3 items gives true, and 0
                // gives false.
                viewModel.state.update {
                    it.copy(
                        isLoading = false,
                        images = images,
                        hasMore = images.isNotEmpty(),
                        isAlbumFolderShow = false
                    )
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not treated as a load failure.
            throw e
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            ToastUtils.shortToast(StringResources.getString(R.string.home_album_load_folder_failed))
            // Any currentFolder and scrollPosition already written are kept; only loading and
            // folder-list visibility are reset.
            viewModel.state.update { it.copy(isLoading = false) }
            viewModel.state.update { it.copy(isAlbumFolderShow = false) }
        }
    }
}
