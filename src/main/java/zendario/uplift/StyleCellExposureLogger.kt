/*
 * Logs the first exposure of each style-grid cell, using the view model's seenIds set to
 * deduplicate across calls and recompositions. Drafts and regular styles get separate keys and
 * separate events, so one id can be reported once under each.
 */
package zendario.uplift

import analytics.AppLogEventBuilder
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.zendario.mapDraftTrackStatus

class StyleCellExposureLogger(
    private val styleItem: QuateVikItem,
    private val exposureTracker: QuateVikPanelViewModel,
    private val extraParams: Map<String, Any?>,
    private val commonParams: Map<String, Any?>,
    private val index: Int,
) {
    operator fun invoke() {
        // Cells without a style_id are neither recorded nor logged.
        val styleId = styleItem.style_id ?: return
        val draftStatus = mapDraftTrackStatus(styleItem)
        val exposureKey = if (styleItem.isDraft) "draft:$styleId" else "style:$styleId"
        val seenIds = exposureTracker.seenIds
        if (!seenIds.contains(exposureKey)) {
            // The key is recorded before the event is sent, so a repeated call for the same cell
            // sends nothing.
            seenIds.add(exposureKey)
            if (styleItem.isDraft) {
                AppLogEventBuilder.create("custom_style_draft_cell_show")
                    .putString("current_page", "style_panel")
                    .putString("style_id", styleId)
                    .putString("draft_status", draftStatus)
                    .putAll(extraParams)
                    .putAll(commonParams)
                    .send()
            } else {
                // Regular styles report a 1-based position (index 0 is sent as "1") and a list
                // source that falls back to 0; unlike drafts, commonParams are not attached.
                AppLogEventBuilder.create("style_show")
                    .putString("current_page", "style_panel")
                    .putString("style_name", styleItem.style_show_name.orEmpty())
                    .putString("style_id", styleId)
                    .putString("index", "${index + 1}")
                    .putNumber("style_list_source", styleItem.listSource ?: 0)
                    .putAll(extraParams)
                    .send()
            }
        }
    }
}
