/*
 * Writes a story-detail error with its story id to the error log under the AttributionDataCallback
 * tag.
 */
package app.attribution2

import lacp.LogUtils

object AttributionCallbackReporter {
    fun reportStoryDetailError(callback: AttributionTag, storyId: String, error: String) {
        LogUtils.error("AttributionDataCallback", "Story detail error for $storyId: $error")
    }
}
