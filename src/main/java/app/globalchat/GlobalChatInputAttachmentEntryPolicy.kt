/*
 * Carries two flags for which image attachment entries the chat input shows.
 */
package app.globalchat

internal data class GlobalChatInputAttachmentEntryPolicy(
    val canShowFenbeLixImageEntry: Boolean,
    val canShowConversationImageEntry: Boolean
)
