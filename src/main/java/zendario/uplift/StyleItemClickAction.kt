/*
 * Handles a click on one style cell. Drafts send a draft click event, store the matching
 * background draft and open the custom style page. Other items send a style_click event and move
 * the panel's selection to the item when it differs. The current selection and lists are read when
 * the click happens, not when the action is built.
 */
package zendario.uplift

import androidx.compose.runtime.State
import analytics.AppLogEventBuilder
import app.content.type.QuateVikPanelInitParam
import app.navigation2.AppNavigator
import app.navigation2.InitParamNavigation
import lacp.AppLogger
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.zendario.mapDraftTrackStatus
import zendario.generation.BackgroundQuateVikGenManager

internal class StyleItemClickAction(
    private val item: QuateVikItem,
    private val analyticsParams: Map<String, Any?>,
    private val extraParams: Map<String, Any?>,
    private val viewModel: QuateVikPanelViewModel,
    private val navigator: AppNavigator,
    private val initParam: QuateVikPanelInitParam,
    private val entrySource: String,
    private val itemsState: State<List<QuateVikItem>>,
) : () -> Unit {
    override fun invoke() {
        if (item.isDraft) {
            // === 草稿模式 ===
            AppLogEventBuilder.create("custom_style_draft_cell_click").apply {
                putString("style_id", item.style_id ?: "")
                putString("click_name", "enter")
                putString("draft_status", mapDraftTrackStatus(item))
                putString("current_page", "style_panel")
                putAll(analyticsParams)
                putAll(extraParams)
            }.send()

            val draftId = item.style_id
            // A draft without an id still sends the click event but does not navigate.
            if (draftId != null) {
                // 先缓存匹配的草稿信息，供跳转后读取
                val matched = BackgroundQuateVikGenManager.getDrafts()?.firstOrNull { it.styleId == draftId }
                AppLogger.logE("cacheDraftInfoForNavigation: styleId=$draftId", "QuateVikSharedViewModel")
                // matched is null when there are no drafts or none carries this id; null is still
                // stored.
                BackgroundQuateVikGenManager.setPendingDraftInfo(matched)
                // 以草稿来源进入自定义风格页
                val draftInitParam = buildCustomStyleInitParam(
                    initParam, entrySource,
                    "style_panel_draft",
                    draftId)
                navigator.dispatch(InitParamNavigation.NavigateToCustomStyle(draftInitParam))
            }
        } else {
            // === 正常选择模式 ===
            val styleIndex = itemsState.value.indexOf(item) + 1
            AppLogEventBuilder.create("style_click").apply {
                putString("current_page", "style_panel")
                putString("click_name", "style_select_click")
                putString("style_name", item.style_show_name ?: "")
                putString("style_id", item.style_id ?: "")
                putString("index", styleIndex.toString())
                // A missing list source is sent as 0.
                putNumber("style_list_source", item.listSource ?: 0)
                putAll(analyticsParams)
            }.send()

            val id = item.style_id
            if (id != null) {
                // Clicking the already selected style still sends style_click but leaves the
                // selection as it is.
                val needSwitch = viewModel.selectedStyleId.value != id
                val matchedStyle = if (needSwitch) {
                    // The shared list, not itemsState, decides whether the id can be selected; an
                    // id absent from it is not selected.
                    viewModel.sharedVm.styles.value.firstOrNull { it.style_id == id }
                } else null
                if (matchedStyle != null) {
                    viewModel.updateSelectedStyleId(matchedStyle.style_id, "selectQuateVik")
                }
            }
        }
    }
}
