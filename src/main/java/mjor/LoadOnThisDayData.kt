/*
 * Returns the on-this-day images for the view model. It returns an empty list when the feature is
 * off. Otherwise it queries MediaStore with a configured backtrack depth and per-year limit, and
 * excludes paths that match the screenshot keywords.
 */
package mjor

import com.callelor.moment.common.BaseApplication
import app.image.MediaStoreUtils
import app.gallery.MediaStoreFile
import app.onthisday.config.OnThisDayConfig

/**
 * 加载回忆数据
 */
internal suspend fun loadOnThisDayData(viewModel: FenviBexViewModel): List<MediaStoreFile> {
    if (!viewModel.state.value.isOnThisDayEnabled) {
        viewModel.logOnThisDayFeatureUnavailable("refreshOnThisDayData")
        return emptyList()
    }

    // Both config values are clamped before the query: a negative depth becomes 0, and a per-year
    // limit of 0 or below becomes 1.
    val config = OnThisDayConfig.getOnThisDayInt(10, "backtrack_depth").coerceAtLeast(0)
    val singleYearLimit = OnThisDayConfig.getOnThisDayInt(10, "single_year_limit").coerceAtLeast(1)
    val screenshotKeywords = OnThisDayConfig.getScreenshotKeywords()
    val backtrackDepth = config
    val repository = MediaStoreUtils(BaseApplication.getInstance())
    return repository.getOnThisDayImages(backtrackDepth, singleYearLimit, excludedPathKeywords = screenshotKeywords)
}
