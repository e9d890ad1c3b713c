/*
 * Immutable value pairing a request key with an index.
 */
package app.globalchat.ui

internal data class ResponseScrollStopTrigger(
    val requestKey: String,
    val index: Int,
)
