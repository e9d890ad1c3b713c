/*
 * Immutable value holding a trigger key, message id and index.
 */
package app.globalchat.ui

data class ResponseScrollAnchor(
    val triggerKey: String,
    val messageId: String,
    val index: Int,
)
