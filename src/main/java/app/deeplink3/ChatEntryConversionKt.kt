/*
 * Builds a ChatEntry from deep-link parameters only when a chat entry type is present, otherwise
 * returns null; a blank id becomes null.
 */
package app.deeplink3

import com.callelor.moment.common.bean.wss.globalchat.ChatEntry

/**
 * 将深链接参数转换为 ChatEntry
 */
fun CreatorDeepLinkParams.toChatEntry(): ChatEntry? {
    if (chatEntryType != null) {
        return ChatEntry(
            chatEntryType = chatEntryType,
            chatEntryId = chatEntryId?.takeIf { it.isNotBlank() }
        )
    }
    return null
}
