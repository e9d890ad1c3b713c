/*
 * Holds an active message id, role data to add, and a remaining selection count.
 */
package mdis

data class SelectCharacterData(
        val activeMessageId: String,
        val addModifyRoleData: ModifyRoleData,
        val remainingSelectCount: Int,
)
