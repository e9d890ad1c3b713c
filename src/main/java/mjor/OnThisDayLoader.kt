/*
 * Fetches the On This Day images for the initial album load and always returns a list, never an
 * error. When the feature is disabled in the current state it skips the query entirely. Otherwise
 * it marks the shared hasData flag and queries MediaStoreUtils with limits read from config. Any
 * exception is logged and turned into an empty list.
 */
package mjor

import app.onthisday.config.OnThisDayConfig
import app.gallery.MediaStoreFile
import app.image.MediaStoreUtils
import kotlin.jvm.internal.Ref
import kotlin.ranges.coerceAtLeast
import lacp.AppLogger

/**
 * Loads the On This Day images, or an empty list when the feature is unavailable or loading fails.
 */
internal class OnThisDayLoader(
    private val viewModel: FenviBexViewModel,
    private val hasData: Ref.BooleanRef,
    private val mediaStoreUtils: MediaStoreUtils,
) {
    suspend fun load(): List<MediaStoreFile> {
        val startTime = System.currentTimeMillis()
        return try {
            // The enabled check reads the state at call time, so a disabled feature returns an
            // empty list without touching the media store.
            if (!viewModel.state.value.isOnThisDayEnabled) {
                viewModel.logOnThisDayFeatureUnavailable("initializeAlbumData")
                emptyList()
            } else {
                // The flag is set before the query, so it stays true even if the query then throws
                // and an empty list is returned.
                hasData.element = true
                // Both config values default to 10 and are clamped. A negative depth becomes 0,
                // and a per-year limit of 0 or less becomes 1.
                val backtrackDepth = OnThisDayConfig.getOnThisDayInt(10, "backtrack_depth").coerceAtLeast(0)
                val singleYearLimit = OnThisDayConfig.getOnThisDayInt(10, "single_year_limit").coerceAtLeast(1)
                val keywords = OnThisDayConfig.getScreenshotKeywords()
                // The backtrack depth is passed as daysLookAhead. Paths containing any screenshot
                // keyword are excluded.
                val result = mediaStoreUtils.getOnThisDayImages(
                    daysLookAhead = backtrackDepth,
                    maxImagesPerYear = singleYearLimit,
                    excludedPathKeywords = keywords
                )
                val elapsed = System.currentTimeMillis() - startTime
                AppLogger.logD("FenviBexViewModel: getOnThisDayImages耗时 ${elapsed}ms, 结果: ${result.size}张图片", "FenviBexViewModel")
                result
            }
        } catch (exception: Exception) {
            val elapsed = System.currentTimeMillis() - startTime
            AppLogger.logE("FenviBexViewModel: getOnThisDayImages失败, 耗时 ${elapsed}ms", "FenviBexViewModel")
            AppLogger.getLogWTF(exception)
            emptyList()
        }
    }
}
