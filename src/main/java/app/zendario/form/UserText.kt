/*
 * Holds a user's text as a StoryFlowMessage, with request and message ids, an edit mode, and flags
 * for editing, agent bypass and start-input assets.
 */
package app.zendario.form

data class UserText(
    override val id: String,
    val text: String,
    val requestId: String = "",
    val msgId: String? = null,
    val editMode: MessageKind = MessageKind.CREATION,
    val interactionType: Int? = null,
    val bypassAgent: Boolean = false,
    val editable: Boolean = false,
    val editBlocked: Boolean = false,
    val isEdited: Boolean = false,
    val sourceAction: Int? = null,
    val hasStartInputAssets: Boolean = false,
) : StoryFlowMessage {
}
