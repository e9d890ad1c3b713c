/*
 * Trims both fields and returns a payload of the trimmed values, or null when either field is
 * blank.
 */
package app.globalchat

fun buildGlobalChatDebugFeedbackPayload(
    projectId: String,
    content: String,
): GlobalChatDebugFeedbackPayload? {
    val projectId = projectId.trim()
    val content = content.trim()
    if (projectId.isBlank() || content.isBlank()) {
        return null
    }

    return GlobalChatDebugFeedbackPayload(
        projectId = projectId,
        content = content,
    )
}
