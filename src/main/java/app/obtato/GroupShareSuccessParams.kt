/*
 * Groups a feed interaction target with the share type, source, channel and visibility settings.
 * shareId and isLivePhoto may be null.
 */
package app.obtato

import app.model2.FeedInteractionTarget

data class GroupShareSuccessParams(
    val target: FeedInteractionTarget,
    val shareType: String,
    val shareSource: String,
    val shareId: String?,
    val shareChannel: String,
    val visibilitySettings: String,
    val isLivePhoto: String?,
)
