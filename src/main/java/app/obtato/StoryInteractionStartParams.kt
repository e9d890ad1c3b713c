/*
 * Carries the target and page names for starting a story interaction; the position defaults to
 * "default".
 */
package app.obtato

import app.model2.FeedInteractionTarget

data class StoryInteractionStartParams(
    val target: FeedInteractionTarget,
    val currentPage: String,
    val fromPage: String,
    val fromPosition: String = "default"
)
