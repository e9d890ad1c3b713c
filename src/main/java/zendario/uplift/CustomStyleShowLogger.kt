/*
 * Sends one custom_style_show event with the style panel as page and position, then merges in
 * extraParams followed by commonParams.
 */
package zendario.uplift

import analytics.AppLogEventBuilder

class CustomStyleShowLogger(
    private val extraParams: Map<String, Any?>,
    private val commonParams: Map<String, Any?>,
) {
    operator fun invoke() {
        AppLogEventBuilder.create("custom_style_show")
            .putString("current_page", "style_panel")
            .putString("position", "style_panel")
            .putAll(extraParams)
            .putAll(commonParams)
            .send()
    }
}
