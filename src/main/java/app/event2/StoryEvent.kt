/*
 * Story events, holding only a like change keyed by story id with its new state.
 */
package app.event2

sealed class StoryEvent : FlowEvent {

  data class LikeChanged(
    val storyId: String,
    val isLiked: Boolean
  ) : StoryEvent()
}
