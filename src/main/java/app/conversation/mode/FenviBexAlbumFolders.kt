package app.conversation.mode

import app.album.FenviBexViewModel
import app.image.MediaStoreUtils
import lacp.AppLogger

internal suspend fun FenviBexViewModel.loadAlbumFoldersTimed(
    mediaStoreUtils: MediaStoreUtils,
): List<*> {
    val startTime = System.currentTimeMillis()
    val folders = loadAndBuildAlbumFolders(mediaStoreUtils)
    // Wall-clock time, so it includes any time the coroutine spent suspended.
    val duration = System.currentTimeMillis() - startTime
    AppLogger.logD(
        "FenviBexViewModel: loadAndBuildAlbumFolders耗时 ${duration}ms, 结果: ${folders.size}个文件夹",
        "FenviBexViewModel"
    )
    return folders
}
