/*
 * Converts character records into role summaries and back, and builds reference images from
 * characters. toRoleSummary can merge a fresh CharacterItem with an earlier RoleSummary for the
 * same id, taking the earlier value for each field the item leaves null. The name and identity
 * helpers each take the first non-blank of several text fields, in different orders.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import com.callelor.moment.common.bean.character.CharacterCategoryItem
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.character.toReferImage
import com.callelor.moment.common.bean.wss.ReferImage

/**
 * Only null official flag and null categories are filled from previous; values already set here
 * are kept.
 */
internal fun RoleSummary.inheritMembership(previous: RoleSummary): RoleSummary =
    copy(
        isOfficial = isOfficial ?: previous.isOfficial,
        categories = categories ?: previous.categories
    )

internal fun CharacterItem.roleDisplayName(): String {
    // Tries name, then characterDesc, then description, each trimmed; if all are blank the result
    // is "".
    return sequenceOf(name, characterDesc, description)
        .map { it?.trim().orEmpty() }
        .firstOrNull { it.isNotEmpty() }
        .orEmpty()
}

internal fun CharacterItem.roleIdentity(): String {
    // A non-blank characterId always wins; otherwise characterDesc is tried before name, the
    // reverse of roleDisplayName.
    characterId?.trim()?.takeIf { it.isNotEmpty() }?.let { return it }
    return sequenceOf(characterDesc, name, description)
        .map { it?.trim().orEmpty() }
        .firstOrNull { it.isNotEmpty() }
        .orEmpty()
}

/**
 * Returns null unless id, name and cover URL are all non-blank after trimming; the name also fills
 * characterDesc.
 */
internal fun RoleSummary.toCharacterItem(): CharacterItem? {
    val id = characterId.trim().takeIf { it.isNotEmpty() } ?: return null
    val displayName = name.trim().takeIf { it.isNotEmpty() } ?: return null
    val image = coverImageUrl?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    return CharacterItem(
        characterId = id,
        name = displayName,
        characterDesc = displayName,
        coverImageUrl = image,
        coverImageSource = coverImageSource,
        imageCount = imageCount,
        available = isAvailable,
        status = status.name.lowercase(),
        visibility = isPublic,
        isOwner = isOwner,
        categories = categories?.map { CharacterCategoryItem(it.id, it.name) },
        creatorUserId = creatorUserId,
        isSelfImage = isSelfImage,
        isOfficial = isOfficial
    )
}

/**
 * Both name and description of the base ReferImage are replaced by the display name, which may be
 * "".
 */
internal fun CharacterItem.toRoleReferImage(): ReferImage {
    val displayName = roleDisplayName()
    return toReferImage().copy(
        description = displayName,
        name = displayName
    )
}

internal fun CharacterItem.toRoleSummary(
    showPendingPlaceholder: Boolean = false,
    previous: RoleSummary? = null
): RoleSummary? {
    val resolvedCharacterId = characterId?.trim().orEmpty()
    // previous is ignored unless its characterId equals the trimmed id, so another role's data is
    // never merged in.
    val resolvedPrevious = previous?.takeIf { it.characterId == resolvedCharacterId }
    // Example: id " 12 " with all name fields blank and previous id "12" named "X" yields the name
    // "X".
    val displayName = roleDisplayName().ifEmpty { resolvedPrevious?.name.orEmpty() }
    if (resolvedCharacterId.isEmpty() || displayName.isEmpty()) return null
    // Case-insensitive match; a null status keeps the previous status, and any unknown string
    // becomes Unknown.
    val resolvedStatus = when (status?.lowercase()) {
        null -> resolvedPrevious?.status ?: RoleStatus.Unknown
        "active" -> RoleStatus.Active
        "offline" -> RoleStatus.Offline
        "deleted" -> RoleStatus.Deleted
        else -> RoleStatus.Unknown
    }
    val selfImage = isSelfImage ?: resolvedPrevious?.isSelfImage ?: false
    // A self-image role without any images or cover has nothing to show yet
    val noImages = selfImage && imageCount == 0 && coverImageUrl.isNullOrBlank()
    // Previous cover is used only when the item's cover is null; a blank cover from the item
    // becomes null without falling back.
    val finalCover = if (noImages) null else (coverImageUrl ?: resolvedPrevious?.coverImageUrl)?.trim()?.takeIf { it.isNotEmpty() }
    val finalCoverSource = if (noImages) null else coverImageSource ?: resolvedPrevious?.coverImageSource
    // Unavailable if there are no images, availability is false (item first, then previous), or
    // status is Offline or Deleted.
    val finalAvailable = !(
        noImages ||
            (available ?: resolvedPrevious?.isAvailable) == false ||
            resolvedStatus == RoleStatus.Offline ||
            resolvedStatus == RoleStatus.Deleted
        )
    // A negative imageCount becomes 0; with no count, the previous count is used, else 1 if a
    // cover is set. Self-image roles are pinned.
    return RoleSummary(
        characterId = resolvedCharacterId,
        name = displayName,
        status = resolvedStatus,
        isSelfImage = selfImage,
        coverImageUrl = finalCover,
        coverImageSource = finalCoverSource,
        imageCount = imageCount?.coerceAtLeast(0) ?: resolvedPrevious?.imageCount
            ?: if (!coverImageUrl.isNullOrBlank()) 1 else 0,
        isAvailable = finalAvailable,
        isPublic = visibility ?: resolvedPrevious?.isPublic ?: false,
        isOwner = isOwner ?: resolvedPrevious?.isOwner ?: showPendingPlaceholder,
        creatorUserId = (creatorUserId ?: resolvedPrevious?.creatorUserId)?.trim()
            ?.takeIf { it.isNotEmpty() },
        isOfficial = isOfficial ?: resolvedPrevious?.isOfficial,
        categories = categories?.map { RoleCategory(it.categoryId.orEmpty(), it.name.orEmpty()) }
            ?: resolvedPrevious?.categories,
        pinned = selfImage,
        sortKey = latestActiveAt ?: resolvedPrevious?.sortKey
    )
}
