/*
 * Builds the analytics parameter map for the creation screen from the init parameters and story
 * mode, and sends an input-click event carrying that map. Callers build the map once with
 * buildBraraFenTrackingParams and pass it to trackBraraFenClick along with the click name and
 * input method.
 */
package lmor

import analytics.AppLogEventBuilder
import app.content.type.BraraFenInitParam

fun buildBraraFenTrackingParams(
    param: BraraFenInitParam,
    storyType: ZenroBexMode,
): Map<String, Any?> {
    val entranceInfo = param.customEntranceInfo
    val customExtras = param.extras
    val bannedProjectExtras = param.initialGlobalChatParam
    // Writes happen in order, so later keys replace earlier ones: custom extras override entrance
    // extras, and the fixed keys below override either.
    return buildMap {
        entranceInfo.extras?.let { putAll(it) }
        customExtras?.let { putAll(it) }
        entranceInfo.reqId?.let { this["req_id"] = it }
        entranceInfo.sourceGroupId?.let { this["source_group_id"] = it }
        // These keys appear only when a global chat param exists; global_chat_group is written
        // even when its value is null.
        bannedProjectExtras?.let { initParam ->
            initParam.templateId?.let { this["template_id"] = it }
            initParam.questionSheetId?.let { this["question_sheet_id"] = it }
            initParam.sourceProjectId?.let { this["source_project_id"] = it }
            initParam.playFromPage?.let { this["group_play_from_page"] = it }
            initParam.patternType?.let { this["copy_type"] = it.value.toString() }
            this["global_chat_group"] = initParam.globalChatGroup
        }
        this["current_page"] = "global_chat_creator"
        this["status"] = "input"
        this["source"] = param.source
        this["creator_entrance"] = entranceInfo.customEntrance
        this["enter_creator_id"] = entranceInfo.enterCreatorId
        this["local_project_id"] = param.localProjectId
        // With no global chat param, project_id is the empty string rather than missing.
        this["project_id"] = bannedProjectExtras?.projectId.orEmpty()
        // INTERACTIVE_STORY gives tab "interactive_comic" and project_type "4"; every other mode
        // gives "comic" and "0".
        this["tab"] = if (storyType == ZenroBexMode.INTERACTIVE_STORY) {
            "interactive_comic"
        } else {
            "comic"
        }
        this["project_type"] = if (storyType == ZenroBexMode.INTERACTIVE_STORY) "4" else "0"
    }
}

fun trackBraraFenClick(
    params: Map<String, Any?>,
    clickName: String,
    inputMethod: String,
) {
    AppLogEventBuilder.create("global_chat_input_click").apply {
        // The shared params go in first, then the two per-click values, then submit sends the
        // event.
        putAll(params)
        putString("click_name", clickName)
        putString("input_method", inputMethod)
        submit()
    }
}
