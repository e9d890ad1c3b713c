/*
 * Pairs a creator message snapshot with the count of newly added roles.
 */
package lubs

data class AcceptedCreatorMessage(
    val snapshot: CreatorMessageSnapshot,
    /** 本次新增的角色数。 */
    val addedRoleCount: Int,
)
