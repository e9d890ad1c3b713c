/*
 * Keeps a one-time snapshot of the message count while the screen is active, not loading and not
 * failed, and clears it otherwise.
 */
package app.globalchat.ui

import androidx.compose.runtime.MutableState

private class MessageCountSyncJob(
    private val active: Boolean,
    private val loading: Boolean,
    private val failed: Boolean,
    private val messages: List<*>,
    private val messageCountState: MutableState<Int?>,
) {
    suspend fun update() {
        if (active && !loading && !failed) {
            // Only an empty state is filled. With 5 messages it becomes 5 and stays 5 as more
            // arrive, until it is reset to null.
            if (messageCountState.value == null) {
                messageCountState.value = messages.size
            }
        } else {
            messageCountState.value = null
        }
    }
}
