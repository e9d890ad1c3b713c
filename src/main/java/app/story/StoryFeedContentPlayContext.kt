/*
 * Holds the page name, image index, selection flag and simple-mode flag together.
 */
package app.story

internal data class StoryFeedContentPlayContext(
    val currentPageName: String,
    val currentImageIndex: Int,
    val isCurSelectStory: Boolean,
    val isSimpleMode: Boolean,
)
