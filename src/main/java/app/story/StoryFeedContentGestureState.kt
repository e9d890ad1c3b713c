/*
 * Pairs the pinch and long-press flags into one value compared field by field.
 */
package app.story

internal data class StoryFeedContentGestureState(
    val isPinching: Boolean,
    val isLongPressing: Boolean,
)
