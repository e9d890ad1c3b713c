/*
 * Logs style_preview_show for the currently selected style id, with the name taken from styleItem
 * (empty when it is null) plus extraParams.
 */
package zendario.uplift

import com.callelor.moment.common.bean.zendario.QuateVikItem
import analytics.AppLogEventBuilder

class StylePreviewShowLogger(
    private val styleItem: QuateVikItem?,
    private val extraParams: Map<String, Any?>,
    private val selectedStyleIdState: androidx.compose.runtime.State<String?>,
) {
    operator fun invoke() {
        // Nothing is sent while no style is selected or the selection is the "auto" entry.
        val selectedStyleId = selectedStyleIdState.value ?: return
        if (selectedStyleId == "auto") return
        AppLogEventBuilder.create("style_preview_show")
            .putString("style_id", selectedStyleId)
            .putString(
                "style_name",
                styleItem?.style_show_name.orEmpty(),
            )
            .putAll(extraParams)
            .send()
    }
}
