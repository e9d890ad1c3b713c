/*
 * Sends one custom_style_popup_show event carrying the given params when run.
 */
package zendario.uplift

import analytics.AppLogEventBuilder
import kotlinx.coroutines.CoroutineScope

// 自定义风格弹窗曝光上报

internal class PopupShowTracker(private val params: Map<String, Any?>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        AppLogEventBuilder.create("custom_style_popup_show").apply {
            // The label picks the tracker's map over any params member of the builder.
            putAll(this@PopupShowTracker.params)
        }.send()
    }
}
