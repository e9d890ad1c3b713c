/*
 * Carries a project id and feedback text for a debug feedback report.
 */
package app.globalchat

data class GlobalChatDebugFeedbackPayload(
    val projectId: String,
    val content: String,
)
