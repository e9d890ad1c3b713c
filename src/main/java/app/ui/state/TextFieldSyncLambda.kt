/*
 * Pushes an external text into a Compose MutableState only when they differ. The variant chooses
 * whether to keep the caret, clear a selected id, or move the caret to the end. The state is typed
 * Any and cast in each branch, so the caller must supply a state of the type its variant expects.
 */
package app.ui.state

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Syncs an editor state with an externally supplied text; [variant] picks the screen-specific rule.
 */
internal class TextFieldSyncLambda(
    private val text: String,
    private val state: MutableState<Any>,
    private val variant: Int,
) {
    internal operator fun invoke() {
        @Suppress("UNCHECKED_CAST")
        val s = state
        when (variant) {
            0 -> {
                val textFieldState = s as MutableState<TextFieldValue>
                val currentValue = textFieldState.value
                // The caret keeps its end offset, clipped to the new length; e.g. a caret at 8
                // with new text of 5 chars lands at 5.
                if (text != currentValue.text) {
                    textFieldState.value = currentValue.copy(
                        text = text,
                        selection = TextRange(currentValue.selection.end.coerceAtMost(text.length))
                    )
                }
            }
            1 -> {
                val s2 = s as MutableState<String?>
                val selectedId = s2.value
                // A selection that no longer matches the text is dropped; null stays null.
                if (selectedId != null && selectedId != text) {
                    s2.value = null
                }
            }
            // Variants 2 to 4 replace the value and put the caret at the text end.
            2 -> {
                val s2 = s as MutableState<TextFieldValue>
                if (s2.value.text != text) {
                    s2.value = TextFieldValue(text = text, selection = TextRange(text.length))
                }
            }
            3 -> {
                val s2 = s as MutableState<TextFieldValue>
                if (s2.value.text != text) {
                    s2.value = TextFieldValue(text = text, selection = TextRange(text.length))
                }
            }
            4 -> {
                val s2 = s as MutableState<TextFieldValue>
                if (s2.value.text != text) {
                    s2.value = TextFieldValue(text = text, selection = TextRange(text.length))
                }
            }
            else -> {
                val s2 = s as MutableState<TextFieldValue>
                val current = s2.value
                if (current.text != text) {
                    s2.value = TextFieldValue(text = text, selection = TextRange(if (text.isNotEmpty()) text.length else 0))
                } else if (text.isEmpty() && current.selection.start != 0) {
                    s2.value = current.copy(selection = TextRange(0))
                }
            }
        }
    }
}
