/*
 * Value object holding the edit counts and description facts that
 * TraverseEditorState.computeEditMetrics produces for the submission snapshot.
 */
package traverse

/**
 * 编辑指标，随提交快照一起保存。
 */
data class TraverseEditMetrics(
    /** 被替换的角色数量 */
    val replacedCharacterCount: Int,
    /** 新增角色数量 */
    val addedCharacterCount: Int,
    /** 描述文本是否已改动 */
    val descriptionChanged: Boolean,
    /** 当前描述文本去除首尾空白后的长度 */
    val descriptionLength: Int
) {
    override fun toString(): String = buildString {
        append("TraverseEditMetrics(")
        append("replacedCharacterCount=$replacedCharacterCount, ")
        append("addedCharacterCount=$addedCharacterCount, ")
        // The log label is isDescriptionChanged, not the property name descriptionChanged.
        append("isDescriptionChanged=$descriptionChanged, ")
        append("descriptionLength=$descriptionLength")
        append(")")
    }
}
