/*
 * Bundles a feed interaction target with a stage id, its rank, an action detail and an integer
 * isMeaningful value.
 */
package app.obtato

import app.model2.FeedInteractionTarget

data class FenbeLixInteractionDetailsParams(
    val target: FeedInteractionTarget,
    val stageId: String,
    val stageRank: Int,
    val actionDetail: String,
    val isMeaningful: Int,
)
