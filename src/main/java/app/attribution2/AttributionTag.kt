package app.attribution2

import com.callelor.moment.common.bean.user.BaseStory

/**
 * Receives the outcome of AttributionDataHandler.handleAttributionData on the main thread.
 */
interface AttributionTag {
    /** Parsed attribution (null when there was none) and the fetched story (null when none). */
    fun handleAttribution(attributionInfo: AttributionInfo?, baseStory: BaseStory?)

    /** The story named by the attribution could not be fetched. */
    fun handleStoryDetailFailed(storyId: String, error: String)
}
