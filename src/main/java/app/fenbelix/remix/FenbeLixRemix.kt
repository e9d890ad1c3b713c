/*
 * Turns a remix editor state into a precheck story request. buildFenbeLixRemixData pairs each
 * source role with its chosen replacement role. buildFenbeLixRemixRequest wraps those pairs in
 * start-creation data for an interactive comic project, keyed by the editor's item id and local
 * project id.
 */
package app.fenbelix.remix

import com.callelor.moment.common.bean.zendario.PrecheckStoryRequest
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.FenbeLixRemixCreationData
import com.callelor.moment.common.bean.wss.StartCreationRequestData
import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.common.bean.wss.TraverseReplacementData

fun buildFenbeLixRemixData(editor: FenbeLixRemixEditorState): FenbeLixRemixCreationData {
    return FenbeLixRemixCreationData(
        itemId = editor.itemId,
        replacements = editor.sourceRoles.mapNotNull { sourceRole ->
            val sourceCharacterId = sourceRole.sourceCharacterId ?: return@mapNotNull null
            val replacement = editor.replacements[sourceCharacterId] ?: return@mapNotNull null
            val roleId = replacement.roleId ?: return@mapNotNull null
            TraverseReplacementData(
                originCharacterId = sourceCharacterId,
                characterId = roleId,
            )
        },
    )
}

/**
 * The item id appears twice: as the track's sourceCodeId and inside the remix data.
 */
fun buildFenbeLixRemixRequest(editor: FenbeLixRemixEditorState): PrecheckStoryRequest {
    return PrecheckStoryRequest(
        startRequestData = StartCreationRequestData(
            "",
            trackInfo = TrackInfo("", "", sourceCodeId = editor.itemId),
            projectType = ProjectType.INTERACTIVE_COMIC.value,
            projectId = editor.localProjectId,
            fenbeLixRemix = buildFenbeLixRemixData(editor),
            referenceList = emptyList(),
        ),
        includeCreationTemplateInfo = false,
    )
}
