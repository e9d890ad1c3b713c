/*
 * Snapshot of typing progress: text shown, characters shown, and completion flag.
 */
package app.chat.ui

internal data class TypingTextRenderState(
    val displayedText: String,
    val charIndex: Int,
    val isTypingFinished: Boolean
)
