/*
 * Holds two alpha values and four boolean mode flags as one comparable value.
 */
package app.story

internal data class StoryFeedChromeVisibility(
    val contentAlpha: Float,
    val reviewStatusAlpha: Float,
    val isSimpleMode: Boolean,
    val isPinching: Boolean,
    val isLongPressing: Boolean,
    val hideInteractiveElements: Boolean,
)
