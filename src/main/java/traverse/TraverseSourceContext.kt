/*
 * Captures where a character traverse starts: the source story id, its traverse data and the roles
 * involved. Editor state is built from this snapshot.
 */
package traverse

import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.CharacterTraverseData

data class TraverseSourceContext(
    val sourceStoryId: String,
    val traverseData: CharacterTraverseData?,
    val sourceRoles: List<TraverseRole>
) {
    /**
     * Uses traversedStoryId when it is present; a null or blank value falls back to sourceStoryId.
     */
    fun resolveStoryId(): String = traverseData?.traversedStoryId.orEmpty().ifBlank { sourceStoryId }

    fun createEditor(initialDescription: String = ""): TraverseEditorState =
        TraverseEditorState.create(sourceContext = this, initialDescription = initialDescription)

    companion object {
        // Roles passed in explicitly take priority and are copied into a new list. An empty list
        // means the roles are derived from the story's traverse data instead.
        fun capture(currentStory: BaseStory, sourceRoles: List<TraverseRole> = emptyList()): TraverseSourceContext =
            TraverseSourceContext(
                sourceStoryId = currentStory.storyId,
                traverseData = currentStory.characterTraverseData,
                // 未传入来源角色时，从穿越数据中推导
                sourceRoles = sourceRoles.takeIf { it.isNotEmpty() }?.toList()
                    ?: toTraverseSourceRoles(currentStory.characterTraverseData)
            )
    }
}
