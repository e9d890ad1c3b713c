package topic.widget

import app.state.model.InspirationAggregationInitParam

/** One-off actions the topic card's view model asks the card to carry out. */
sealed interface TopicCardEffect {
    /** Opens the story list of the topic at the tapped story. */
    data class NavigateToAggregation(val params: InspirationAggregationInitParam) : TopicCardEffect
}
