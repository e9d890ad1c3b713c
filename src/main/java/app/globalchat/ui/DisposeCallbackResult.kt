/*
 * Reports the typing state's message id through onDispose when a disposable effect leaves
 * composition.
 */
package app.globalchat.ui

import androidx.compose.runtime.DisposableEffectResult

private class DisposeCallbackResult(
    private val onDispose: (String) -> Unit,
    private val state: StoryboardPageTypingState,
) : DisposableEffectResult {

    /**
     * The id is read when dispose runs, so the value current at that moment is reported.
     */
    override fun dispose() {
        val messageId = state.messageId
        onDispose(messageId)
    }
}
