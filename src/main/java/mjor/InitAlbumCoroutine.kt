/*
 * Runs the first album load for the view model. It marks the state as loading, builds a
 * MediaStoreUtils and an On This Day refresh version, and hands both to AlbumDataLoader inside a
 * supervisorScope; when that returns, the view model is marked initialized. Any failure other than
 * cancellation is logged and shown as a toast. It also clears loading and hasMore, resets the On
 * This Day trigger and the initialized flag, and reports a "failed" photo-list event. Wall-clock
 * time feeds the logs, while elapsedRealtime feeds the tracker.
 */
package mjor

import android.os.SystemClock
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.R
import app.util2.StringResources
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.CancellationException
import app.toast.ToastUtils
import app.image.MediaStoreUtils
import lacp.AppLogger
import app.onthisday.OnThisDayTracker

class InitAlbumCoroutine(private val viewModel: FenviBexViewModel) {
    suspend fun run() {
        val initStartTime = System.currentTimeMillis()
        val photoListLoadStartTimeMs = SystemClock.elapsedRealtime()
        // A mutable Boolean box handed to the loader by reference; the failure path reads its
        // element as isOnThisDayLoaded.
        val usedRecentsFallback = Ref.BooleanRef()
        AppLogger.logD("FenviBexViewModel: 开始初始化相册数据", "FenviBexViewModel")

        // 重置封面加载状态
        viewModel.resetCoverLoadingState()

        try {
            // 先显示加载状态
            viewModel.state.update { it.copy(isLoading = true) }
            
            // 让出线程
            kotlinx.coroutines.delay(50)
            
            val mediaUtilsStart = System.currentTimeMillis()
            val mediaStoreUtils = MediaStoreUtils(BaseApplication.getInstance())
            val onThisDayRefreshVersion = viewModel.createOnThisDayRefreshVersion()
            val mediaUtilsTime = System.currentTimeMillis() - mediaUtilsStart
            AppLogger.logD("FenviBexViewModel: MediaStoreUtils初始化耗时 ${mediaUtilsTime}ms", "FenviBexViewModel")
            
            // supervisorScope returns only after every child launched in it finishes, so
            // initialized is set after all loading work, and one failing child does not cancel its
            // siblings.
            supervisorScope {
                val dataLoader = AlbumDataLoader(viewModel, onThisDayRefreshVersion, photoListLoadStartTimeMs, 
                    usedRecentsFallback, mediaStoreUtils)
                dataLoader.load(this)
            }
            
            viewModel.initialized = true
        } catch (e: CancellationException) {
            // Rethrown so cancellation keeps propagating; without it the Exception catch below
            // would treat a cancelled init as a failure and show the toast.
            throw e
        } catch (e: Exception) {
            val totalElapsed = System.currentTimeMillis() - initStartTime
            AppLogger.logE("FenviBexViewModel: 初始化相册失败, 总耗时 ${totalElapsed}ms", "FenviBexViewModel")
            AppLogger.getLogWTF(e)
            ToastUtils.shortToast(StringResources.getString(R.string.home_album_init_failed))
            viewModel.state.update { it.copy(isLoading = false, hasMore = false) }
            // Cleared together with initialized so both flags read as not yet loaded after a
            // failure.
            viewModel.onThisDayLoadTriggered = false
            viewModel.initialized = false
            OnThisDayTracker.trackPhotoListShow(
                durationMs = SystemClock.elapsedRealtime() - photoListLoadStartTimeMs,
                status = "failed",
                isOnThisDayLoaded = usedRecentsFallback.element
            )
        }
        
        // Reached after success and after a handled failure, so this log appears in both cases;
        // only cancellation skips it.
        val totalTime = System.currentTimeMillis() - initStartTime
        AppLogger.logD("FenviBexViewModel: 初始化相册数据完成, 总耗时 ${totalTime}ms", "FenviBexViewModel")
    }
}
