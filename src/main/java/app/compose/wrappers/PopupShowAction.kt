/*
 * Logs a "popup_show" analytics event for the continue_generate popup from the default source.
 */
package app.compose.wrappers

import analytics.AppLogEventBuilder
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.PopupShowAction() {
    // Both fields are set on the builder before send runs.
    AppLogEventBuilder.create("popup_show").apply {
        putString("popup_type", "continue_generate")
        putString("popup_source", "default")
    }.send()
}
