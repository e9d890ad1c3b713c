package app.fenbelix

/**
 * Outcome of checking whether focus has been drained from the interactive-story WebView.
 *
 * @property isDrained whether focus has been drained.
 * @property reason diagnostic label.
 * @property webViewHasFocus whether the WebView has focus.
 * @property containerHasFocus whether the container has focus.
 * @property focusedViewName name of the focused view, if any.
 */
internal data class FenbeLixFocusDrainResult(
    val isDrained: Boolean,
    val reason: String,
    val webViewHasFocus: Boolean = false,
    val containerHasFocus: Boolean = false,
    val focusedViewName: String? = null,
)
