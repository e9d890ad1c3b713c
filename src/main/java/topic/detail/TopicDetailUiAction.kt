package topic.detail

/** One-off actions the topic detail screen carries out for its view model. */
sealed interface TopicDetailUiAction {
    /** Opens the story list of the topic at the tapped work's position. */
    data class NavigateExploreMoments(val topicId: String, val index: Int) : TopicDetailUiAction
}
