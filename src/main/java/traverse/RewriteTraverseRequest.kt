/*
 * Maps a pending submission into the precheck request for rewriting a traverse story. The request
 * uses fixed text-project and traverse-pattern values and leaves images and topics empty. The
 * source story id fills both the track source group and the traversed story id. Two private
 * helpers build the payload lists: one pairs each changed slot with its source role, and the other
 * keeps only added roles that carry a non-blank roleId.
 */
package traverse

import com.callelor.moment.common.bean.zendario.PrecheckStoryRequest
import com.callelor.moment.common.bean.user.PatternType
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.wss.StartCreationRequestData
import com.callelor.moment.common.bean.wss.TrackInfo
import com.callelor.moment.common.bean.wss.TraverseCreationData
import com.callelor.moment.common.bean.wss.TraverseReplacementData
import com.callelor.moment.common.bean.wss.TraverseTargetCharacterData

/**
 * 将 [TraversePendingSubmission] 映射为重写幻境的 precheck 请求。
 *
 * - 以 [TraverseSourceContext.resolveStoryId] 为源故事锚；
 * - replacement 只发送发生变化的位置；
 * - addedRoles 中有 roleId 的角色作为目标角色发送。
 */
fun buildRewriteTraverseRequest(
    submission: TraversePendingSubmission
): PrecheckStoryRequest =
    PrecheckStoryRequest(
        reception = false,
        data = StartCreationRequestData(
            text = submission.description,
            baseImages = emptyList(),
            referImages = emptyList(),
            trackInfo = TrackInfo(
                creatorEntrance = "",
                enterCreatorId = "",
                sourceGroupId = submission.sourceContext.resolveStoryId()
            ),
            projectType = ProjectType.TEXT.value,
            localProjectId = submission.localProjectId,
            copyType = PatternType.TRAVERSE.value,
            traverse = TraverseCreationData(
                traversedStoryId = submission.sourceContext.resolveStoryId(),
                replacements = submission.toReplacementData(),
                addedCharacters = submission.addedRoles.mapNotNull { it.toTargetCharacterDataOrNull() }
            ),
            topicIds = emptyList()
        )
    )

/**
 * Slots are matched to sourceContext.sourceRoles by index, and slots past the end of the source
 * list are skipped. A pair is emitted only when the slot differs from its source by equals and
 * both ids are non-blank. For example, source s1 replaced by role r2 gives s1→r2, while a changed
 * role without a roleId is dropped.
 */
private fun TraversePendingSubmission.toReplacementData(): List<TraverseReplacementData> {
    val replacements = mutableListOf<TraverseReplacementData>()
    currentRoleSlots.forEachIndexed { index, role ->
        val source = sourceContext.sourceRoles.getOrNull(index) ?: return@forEachIndexed
        // This check uses equals, not the effective-id comparison used by the edit metrics.
        val replace = role.takeIf { it != source }
            ?.let { targetRole ->
                val sourceCharacterId = source.sourceCharacterId?.takeIf(String::isNotBlank)
                val targetRoleId = targetRole.roleId?.takeIf(String::isNotBlank)
                if (sourceCharacterId != null && targetRoleId != null) {
                    TraverseReplacementData(
                        sourceCharacterId = sourceCharacterId,
                        targetCharacterId = targetRoleId
                    )
                } else {
                    null
                }
            }
        if (replace != null) replacements += replace
    }
    return replacements
}

/**
 * An added role with a blank or missing roleId yields null and is left out of addedCharacters; a
 * non-blank id is sent untrimmed.
 */
private fun TraverseRole.toTargetCharacterDataOrNull(): TraverseTargetCharacterData? {
    val roleId = this.roleId?.takeIf(String::isNotBlank) ?: return null
    return TraverseTargetCharacterData(targetCharacterId = roleId)
}
