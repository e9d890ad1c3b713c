/*
 * Holds the target, share type, source and click name of one share-panel click.
 */
package app.obtato

import app.model2.FeedInteractionTarget

data class GroupSharePanelClickParams(
    val target: FeedInteractionTarget,
    val shareType: String,
    val shareSource: String,
    val clickName: String
)
