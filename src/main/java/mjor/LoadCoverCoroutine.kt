/*
 * Loads one folder's cover on demand: after a short delay it calls updateImageInfo on the given
 * AlbumFolder and logs success, or logs a warning without rethrowing.
 */
package mjor

import com.callelor.moment.common.BaseApplication
import app.image.MediaStoreUtils
import app.gallery.AlbumFolder
import lacp.AppLogger

class LoadCoverCoroutine(private val coverRequest: AlbumFolder) {
    suspend fun run() {
        try {
            // 让出线程
            kotlinx.coroutines.delay(50)

            MediaStoreUtils(BaseApplication.getInstance()).updateImageInfo(coverRequest)
            AppLogger.logD("FenviBexViewModel: 按需加载封面完成: ${coverRequest.name}", "FenviBexViewModel")
        } catch (e: Exception) {
            AppLogger.logW("FenviBexViewModel: 按需加载封面失败: ${e.message}", "FenviBexViewModel")
        }
    }
}
