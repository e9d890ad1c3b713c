/*
 * Holds a navigation callback and a data callback as process-wide state set by initialize, then
 * turns resolved attribution data into navigation. handleAttributionData picks a branch from
 * trParam1: a found story opens its detail, otherwise the home page opens with source share_back.
 * handleStoryDetailError sends the user home with source story_detail_error and logs the error.
 * Until initialize runs, navigation calls do nothing and getAttributionDataCallback returns null.
 */
package app.attribution2

import app.attribution.AttributionCallbacks
import lacp.LogUtils
import com.callelor.moment.common.bean.user.BaseStory

object AttributionManager {
    private const val TAG = "ApplogAttributionManager"
    
    /**
     * Null when initialize is given none; every navigation call goes through ?. so it is then
     * skipped.
     */
    private var navigationCallback: AttributionCallback? = null
    private var attributionDataCallback: AttributionTag? = null

    fun initialize(navigationCallback: AttributionCallback? = null) {
        this.navigationCallback = navigationCallback
        // Each call creates a fresh AttributionCallbacks, replacing any earlier one.
        this.attributionDataCallback = AttributionCallbacks()
        LogUtils.debug(TAG, "ApplogAttributionManager initialized")
    }

    fun getAttributionDataCallback(): AttributionTag? {
        return attributionDataCallback
    }

    /**
     * The message always reads type=story_detail, whoever calls it.
     */
    fun logAttributionError(storyId: String?, error: String?) {
        LogUtils.error(TAG, "Attribution error: type=story_detail, storyId=$storyId, error=$error")
    }

    fun logAttributionSuccess(type: String?, storyId: String?) {
        LogUtils.debug(TAG, "Attribution success: type=$type, storyId=$storyId")
    }

    // Opens the attributed story when one was resolved, otherwise falls back to the default page.
    // Called by AttributionCallbacks.handleAttribution.
    internal fun handleAttributionData(data: AttributionInfo?, story: BaseStory?) {
        // Null data ends here with no navigation and no log line.
        if (data == null) {
            return
        }
        val storyId = data.storyId
        // The attribution type travels in tr_param1, as the share types do.
        val type = data.trParam1
        when (type) {
            "feed_share" -> {
                LogUtils.debug(TAG, "Handling feed share attribution")
                if (story != null) {
                    LogUtils.debug(TAG, "Navigate to story detail: ${story.storyId}")
                    navigationCallback?.navigateToStory(story)
                    logAttributionSuccess("feed_share", story.storyId)
                } else {
                    LogUtils.debug(TAG, "No story found, navigate to default page")
                    navigationCallback?.navigateToHome("share_back")
                    // A missing feed-share story is logged as a debug line, not through
                    // logAttributionError.
                    LogUtils.debug(TAG, "Attribution partial success: type=feed_share, storyId=$storyId")
                }
            }
            "story_detail" -> {
                LogUtils.debug(TAG, "Handling story detail attribution")
                if (story != null) {
                    LogUtils.debug(TAG, "Navigate to home with story: ${story.storyId}")
                    navigationCallback?.navigateToStory(story)
                    logAttributionSuccess("story_detail", story.storyId)
                } else {
                    LogUtils.warn(TAG, "Story not found for story_detail attribution")
                    navigationCallback?.navigateToHome("share_back")
                    logAttributionError(storyId, "story_not_found")
                }
            }
            else -> {
                LogUtils.debug(TAG, "Unknown attribution type: $type")
                LogUtils.debug(TAG, "Handling generic attribution: $type")
                if (story != null) {
                    LogUtils.debug(TAG, "Navigate to home with story: ${story.storyId}")
                    navigationCallback?.navigateToStory(story)
                } else {
                    LogUtils.debug(TAG, "Navigate to home")
                    navigationCallback?.navigateToHome("share_back")
                }
                // Success is logged even when no story was found; e.g. trParam1 "x" with a null
                // story goes home, then logs type=generic, storyId=none.
                logAttributionSuccess("generic", story?.storyId ?: "none")
            }
        }
    }

    internal fun handleStoryDetailError(storyId: String?, error: String?) {
        LogUtils.error(TAG, "Story detail error: $storyId -> $error")
        // Navigation comes before logging; with no navigation callback only the two error log
        // lines are written.
        navigationCallback?.navigateToHome("story_detail_error")
        logAttributionError(storyId, error)
    }
}
