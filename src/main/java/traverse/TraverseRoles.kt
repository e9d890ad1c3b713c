/*
 * Role helpers shared by the editor state and the request builder. The effective id drives both
 * role comparison and id collection. Source character snapshots are converted into roles for the
 * editor.
 */
package traverse

import com.callelor.moment.common.bean.user.CharacterTraverseData
import com.callelor.moment.common.bean.user.CharacterTraverseSourceCharacter

/**
 * 获取有效的角色 ID（优先 roleId，否则 sourceCharacterId）
 */
internal fun TraverseRole.getEffectiveCharacterId(): String? =
    roleId?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?: sourceCharacterId?.trim()?.takeIf { it.isNotEmpty() }

/**
 * 判断两个角色是否表示同一个角色（即使是不同的实例）
 */
internal fun TraverseRole.representsSameRoleAs(other: TraverseRole): Boolean {
    val thisId = this.getEffectiveCharacterId()
    val otherId = other.getEffectiveCharacterId()
    return when {
        // When neither role has an id, equals decides. If only one has an id, the ids differ and
        // the roles count as different.
        thisId == null && otherId == null -> this == other
        else -> thisId == otherId
    }
}

/**
 * 将源角色快照按 order 排序后转为幻境角色列表；缺少 ID 或名称的角色被跳过。
 */
fun toTraverseSourceRoles(traverseData: CharacterTraverseData?): List<TraverseRole> {
    // Characters without an order sort last, and because sortedBy is stable they keep their
    // relative order.
    return (traverseData?.sourceCharacters ?: emptyList())
        .sortedBy { it.order ?: Int.MAX_VALUE }
        .mapNotNull { sc ->
            val id = sc.characterId?.trim()?.takeIf { it.isNotEmpty() }
            val name = sc.name?.trim()?.takeIf { it.isNotEmpty() }
            if (id != null && name != null) {
                TraverseRole(
                    sourceCharacterId = id,
                    name = name,
                    imageUrl = sc.imageUrl?.trim()?.takeIf { it.isNotEmpty() }
                )
            } else {
                null
            }
        }
}
