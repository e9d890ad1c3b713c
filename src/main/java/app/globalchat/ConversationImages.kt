/*
 * Builds the image lists sent with a chat message from the UI state. It chooses between newly
 * uploaded pending images and the images of the character being modified. Chat-input URLs come
 * from pending chat-input uploads, or else from the character cover plus its reference images.
 * Conversation images tag each URL with a usage of "chat", "interactive" or "oc", depending on
 * which source supplied it. Every builder returns null instead of an empty list, so callers can
 * treat null as no images.
 */
package app.globalchat

import com.callelor.moment.common.bean.wss.globalchat.ConversationImage

internal fun GlobalZenroBexUiState.buildModifyCharacterChatInputImages(): List<String>? {
    val coverImageUrl = modifyCharacterItem?.coverImageUrl?.takeIf { it.isNotBlank() }
    val referImageUrls = modifyCharacterReferImages
        ?.mapNotNull { imageData ->
            imageData.url?.takeIf { it.isNotBlank() }
        }
        .orEmpty()

    // The cover comes first, then the references; e.g. a blank cover with two valid reference URLs
    // gives a two-item list, and nothing valid gives null.
    return listOfNotNull(coverImageUrl)
        .plus(referImageUrls)
        .takeIf { it.isNotEmpty() }
}

internal fun GlobalZenroBexUiState.buildModifyCharacterConversationImages(): List<ConversationImage>? {
    return listOfNotNull(toModifyCharacterConversationImage(modifyCharacterItem))
        .takeIf { it.isNotEmpty() }
}

internal fun GlobalZenroBexUiState.resolveChatInputImageUrls(
    preferPendingInputImages: Boolean = true,
): List<String>? {
    return when {
        preferPendingInputImages -> {
            pendingChatInputImages
                .mapNotNull { imageData -> imageData.cdnPath.takeIf { it.isNotBlank() } }
                .takeIf { it.isNotEmpty() }
                ?: buildModifyCharacterChatInputImages()
        }

        else -> buildModifyCharacterChatInputImages()
    }
}

internal fun GlobalZenroBexUiState.resolveConversationImages(
    projectType: Int?,
    preferPendingInputImages: Boolean = true,
): List<ConversationImage>? {
    if (!preferPendingInputImages) {
        return buildModifyCharacterChatInputImages()?.map { imageUrl ->
            ConversationImage(
                imageUrl = imageUrl,
                usage = "oc",
            )
        }
    }

    val oss = pendingConversationImages
        .mapNotNull { imageData -> imageData.cdnPath.takeIf { it.isNotBlank() } }
        .takeIf { it.isNotEmpty() }
    if (oss != null) {
        return oss.map { imageUrl ->
            ConversationImage(
                imageUrl = imageUrl,
                usage = "chat",
            )
        }
    }
    // Pending chat-input uploads count as "interactive" images only for project types that
    // isFenbeLixProjectType accepts; otherwise the character images are used.
    if (isFenbeLixProjectType(projectType)) {
        val oss = pendingChatInputImages
            .mapNotNull { imageData -> imageData.cdnPath.takeIf { it.isNotBlank() } }
            .takeIf { it.isNotEmpty() }
        if (oss != null) {
            return oss.map { imageUrl ->
                ConversationImage(
                    imageUrl = imageUrl,
                    usage = "interactive",
                )
            }
        }
    }
    return buildModifyCharacterChatInputImages()?.map { imageUrl ->
        ConversationImage(
            imageUrl = imageUrl,
            usage = "oc",
        )
    }
}

internal fun GlobalZenroBexUiState.resolveOrderedInputConversationImages(): List<ConversationImage>? {
    if (inputConversationImages.isEmpty()) return null

    val pendingUrls = (
            pendingConversationImages +
                    pendingChatInputImages +
                    pendingModifyCharacterReferImages
            )
        .mapNotNull { imageData -> imageData.cdnPath.takeIf { it.isNotBlank() } }
        .toSet()

    // Character images are always kept, and other entries stay only if their URL is among the
    // non-blank pending uploads; input order is preserved.
    return inputConversationImages
        .filter { image -> image.isCharacterImage || image.imageUrl in pendingUrls }
        .takeIf { it.isNotEmpty() }
}
