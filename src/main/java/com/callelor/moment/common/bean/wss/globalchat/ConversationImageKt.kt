/*
 * Turns a ReferImage into a character ConversationImage. Both the URL and the character id must be
 * non-blank after trimming, or it returns null.
 */
@file:JvmName("ConversationImageKt")

package com.callelor.moment.common.bean.wss.globalchat

import com.callelor.moment.common.bean.wss.ReferImage

fun ReferImage.toCharacterConversationImage(usage: String): ConversationImage? {
    val imageUrl = url?.trim().orEmpty()
    val characterId = characterRef?.characterId?.trim().orEmpty()
    // A null or whitespace-only URL, such as "  ", trims to "" and returns null.
    if (imageUrl.isBlank() || characterId.isBlank()) return null
    return ConversationImage(
        imageUrl = imageUrl,
        usage = usage,
        name = name?.trim()?.takeIf { it.isNotEmpty() },
        description = description?.trim()?.takeIf { it.isNotEmpty() },
        characterRef = characterRef,
        isCharacterImage = true
    )
}
