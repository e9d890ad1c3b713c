/*
 * Silently refreshes the album data without clearing the shown list. It returns early if read
 * permission is missing, if on-this-day loading was never triggered, if initialization is still
 * running, or if a refresh is already under way. Otherwise it sets isRefreshing, takes a refresh
 * version and hands over to silentRefreshBlock, which publishes the results and clears the flag.
 */
package mjor

import com.callelor.moment.common.BaseApplication
import app.image.MediaStoreUtils
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.supervisorScope
import lacp.AppLogger

/**
 * 静默刷新相册数据
 */
internal suspend fun refreshAlbumData(viewModel: FenviBexViewModel) {
    if (!viewModel.state.value.hasFullReadPermission) {
        AppLogger.logI("refreshAlbumData: 没有读取权限，跳过刷新", "FenviBexViewModel")
        return
    }

    AppLogger.logI("refreshAlbumData: 静默刷新当前文件夹数据", "FenviBexViewModel")

    // 如果未初始化，执行初始化
    if (!viewModel.onThisDayLoadTriggered) {
        AppLogger.logI("refreshAlbumData: 未初始化，执行初始化", "FenviBexViewModel")
        // On the first call this only starts the auto-load and returns, so no refresh happens on
        // that call.
        viewModel.triggerOnThisDayAutoLoad()
        return
    }

    // 如果正在初始化中，跳过刷新
    if (!viewModel.initialized) {
        AppLogger.logI("refreshAlbumData: 初始化进行中，跳过刷新", "FenviBexViewModel")
        return
    }

    // 检查 isRefreshing 状态，防止重复刷新
    if (viewModel.state.value.isRefreshing) {
        AppLogger.logI("refreshAlbumData: 正在刷新", "FenviBexViewModel")
        return
    }

    try {
        // 使用 update 原子操作设置 isRefreshing
        viewModel.state.update { it.copy(isRefreshing = true) }

        val repository = MediaStoreUtils(BaseApplication.getInstance())

        // 记录刷新开始时的版本号
        val startVersion = viewModel.createOnThisDayRefreshVersion()

        // 记录当前加载的图片数量
        val currentSize = viewModel.state.value.images.size

        // 静默刷新：加载当前已显示数量的图片，不重置列表
        val loadCount = if (currentSize > 0) currentSize else 30

        AppLogger.logI("refreshAlbumData: 当前已加载 $currentSize 张图片，将刷新 $loadCount 张", "FenviBexViewModel")

        // An exception thrown by a load in the block leaves through here and reaches the catch
        // below.
        supervisorScope {
            silentRefreshBlock(viewModel, startVersion, loadCount, repository)
        }
    } catch (e: Exception) {
        AppLogger.logE("refreshAlbumData: 刷新失败 ${e.message}", "FenviBexViewModel")
        AppLogger.getLogWTF(e)
        // 使用 update 原子操作重置 isRefreshing
        viewModel.state.update { it.copy(isRefreshing = false) }
    }
}
