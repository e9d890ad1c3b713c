/*
 * Pairs a feed interaction target with its share type and share source as one immutable value.
 */
package app.obtato

import app.model2.FeedInteractionTarget

data class GroupSharePanelParams(
    val target: FeedInteractionTarget,
    val shareType: String,
    val shareSource: String,
)
