/*
 * Builds ConversationImage lists for global chat requests from picked images, uploaded image data
 * and character references, and keeps them in step with uploads. Input images take their URL from
 * cdnPath before path. Merging drops blank URLs and removes duplicates across several source
 * groups. After an upload, the input list is rewritten so that discarded images disappear and
 * finished ones point at their uploaded URL.
 */
package app.globalchat

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage
import com.callelor.moment.common.bean.wss.globalchat.toCharacterConversationImage
import com.callelor.moment.home.page.zendario.rolelibrary.toRoleReferImage
import com.callelor.moment.home.page.data.ImageData

internal fun ImageData.inputConversationImageUrl(): String? {
    // A blank cdnPath counts as missing, so path is used instead; if both are blank the result is
    // null.
    return cdnPath?.takeIf { it.isNotBlank() } ?: path?.takeIf { it.isNotBlank() }
}

// Plain images are deduplicated by URL, character images by character id
// (and by URL as well when withUrl is set).
internal fun mergeGlobalChatConversationImages(
    vararg imageGroups: List<ConversationImage>?,
    withUrl: Boolean = false,
): List<ConversationImage>? {
    // Both sets span all groups, so the first occurrence in argument order wins and later
    // duplicates are dropped; an empty result becomes null.
    val seenImageUrls = mutableSetOf<String>()
    val seenCharacterPairs = mutableSetOf<Pair<String, String>>()
    return imageGroups
        .asSequence()
        .flatMap { (it ?: emptyList()).asSequence() }
        .filter { image -> image.imageUrl.isNotBlank() }
        .filter { image ->
            if (!image.isCharacterImage) {
                return@filter seenImageUrls.add(image.imageUrl)
            }

            // A character image without a non-blank id is always dropped.
            val characterId = image.characterRef
                ?.characterId
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?: return@filter false

            // When withUrl is false the pair is (id, ""), so two images of one character with
            // different URLs keep only the first; when withUrl is true both are kept.
            return@filter seenCharacterPairs.add(
                Pair(characterId, if (withUrl) image.imageUrl else ""),
            )
        }
        .toList()
        .takeIf { it.isNotEmpty() }
}

internal fun resolveGlobalChatConversationImageUsage(projectType: Int?): String {
    return if (isFenbeLixProjectType(projectType)) {
        "interactive"
    } else {
        "chat"
    }
}

internal fun toGlobalChatConversationImages(
    images: List<ImageInfo>?,
    usage: String,
): List<ConversationImage> {
    // A null list gives an empty list; URLs are trimmed, and images with blank URLs are skipped.
    return images
        .orEmpty()
        .mapNotNull { image ->
            image.url
                ?.trim()
                ?.takeIf { it.isNotEmpty() }
                ?.let { url ->
                    ConversationImage(
                        imageUrl = url,
                        usage = usage,
                        isCharacterImage = false,
                    )
                }
        }
}

internal fun List<ReferImage>.toCharacterReferenceConversationImages(): List<ConversationImage> {
    return mapNotNull { image ->
        image.url
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
            ?.let { url ->
                ConversationImage(
                    imageUrl = url,
                    usage = "oc",
                    isCharacterImage = false,
                )
            }
    }
}

internal fun toModifyCharacterConversationImage(
    character: CharacterItem?,
): ConversationImage? {
    // Returns null when there is no character or it yields no refer image.
    val referImage = character?.toRoleReferImage() ?: return null
    return referImage.toCharacterConversationImage(
        usage = "oc",
    )
}

internal fun ImageData.toGlobalChatInputConversationImage(
    usage: String,
): ConversationImage? {
    // Uses the same precedence as inputConversationImageUrl, but the chosen URL is not trimmed.
    val imageUrl = cdnPath?.takeIf { it.isNotBlank() }
        ?: path?.takeIf { it.isNotBlank() }
        ?: return null
    return ConversationImage(
        imageUrl = imageUrl,
        usage = usage,
        isCharacterImage = false,
    )
}

// Drops discarded uploads and swaps in the uploaded URL for finished ones;
// character images are kept as they are.
internal fun List<ConversationImage>.updateGlobalChatInputConversationImagesAfterUpload(
    successResults: List<Pair<ImageData, ImageData>>,
    discardedImages: List<ImageData>,
): List<ConversationImage> {
    // Both early returns hand back the receiver itself.
    if (isEmpty()) {
        return this
    }
    if (successResults.isEmpty() && discardedImages.isEmpty()) {
        return this
    }

    // Discarded images are matched with the same URL rule that built the input images.
    val discardedUrls = discardedImages
        .mapNotNull { it.inputConversationImageUrl() }
        .toSet()
    return mapNotNull { image ->
        if (image.isCharacterImage) {
            return@mapNotNull image
        }
        // The discard check runs first, so a URL found in both lists is removed rather than
        // replaced.
        if (image.imageUrl in discardedUrls) {
            return@mapNotNull null
        }

        // lastOrNull makes the latest result win when the same original appears twice; if the
        // uploaded data has no usable URL, the image stays unchanged.
        val resolvedUrl = successResults
            .lastOrNull { (original, _) ->
                original.inputConversationImageUrl() == image.imageUrl
            }
            ?.second
            ?.inputConversationImageUrl()
            ?: return@mapNotNull image

        image.copy(
            imageUrl = resolvedUrl,
        )
    }
}
