/*
 * Groups the current play's identifiers, image index and flags into one comparable value.
 */
package app.story

internal data class StoryFeedChromePlayContext(
    val currentPageName: String,
    val currentPlayId: String,
    val currentPlaySource: String,
    val currentReferReqId: String,
    val currentImageIndex: Int,
    val isCurSelectStory: Boolean,
    val isAutoPlayEnabled: Boolean,
    val playDurationMsProvider: () -> Long,
)
