/*
 * RoundEvent tying a requestId and image name to a pending ImageAction.
 */
package app.globalchat

import app.zendario.keys.ImageAction

data class SingleImageActionPending(
    val requestId: String,
    val imageName: String,
    val pendingAction: ImageAction
) : RoundEvent
