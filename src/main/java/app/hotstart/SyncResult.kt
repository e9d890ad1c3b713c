/*
 * Result of a sync call: Success, or Error with a message.
 */
package app.hotstart

sealed class SyncResult {
    data class Error(val message: String) : SyncResult()
}
