/*
 * Loads the album folders through loadAndBuildAlbumFolders, then logs how long the load took and
 * how many folders it produced; the folders are returned as built.
 */
package app.conversation.mode

import app.gallery.AlbumFolder
import app.image.MediaStoreUtils
import lacp.AppLogger
import mjor.FenviBexViewModel

internal suspend fun FenviBexViewModel.loadAlbumFoldersTimed(
    mediaStoreUtils: MediaStoreUtils,
): List<AlbumFolder> {
    val startTime = System.currentTimeMillis()
    val folders = loadAndBuildAlbumFolders(mediaStoreUtils)
    // Wall-clock time, so it includes any time the coroutine spent suspended.
    val duration = System.currentTimeMillis() - startTime
    // Logged at debug level, under the view model's tag.
    AppLogger.logD(
        "FenviBexViewModel: loadAndBuildAlbumFolders耗时 ${duration}ms, 结果: ${folders.size}个文件夹",
        "FenviBexViewModel"
    )
    return folders
}
