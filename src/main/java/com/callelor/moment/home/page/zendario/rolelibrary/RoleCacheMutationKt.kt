/*
 * Maps one pushed CharacterChange to a cache mutation by its changeType; unknown types, or a
 * missing or blank id, give null.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import com.callelor.moment.common.bean.push.CharacterChange

fun CharacterChange.toRoleCacheMutation(
    existing: RoleSummary? = null,
): CreatorMarker? {
    return when (changeType) {
        "unavailable" -> character?.characterId?.takeIf { it.isNotBlank() }?.let(::CharacterUnavailable)
        "update" -> {
            val role = character?.toRoleSummary(previous = existing) ?: return null
            // Visible means owned, available and neither Offline nor Deleted; for example, an
            // owned, available Offline role becomes CharacterUnavailable.
            val isVisible = role.isOwner &&
                role.isAvailable &&
                role.status != RoleStatus.Offline &&
                role.status != RoleStatus.Deleted
            // A role that is no longer visible is dropped.
            if (!isVisible) {
                CharacterUnavailable(role.characterId)
            } else {
                UpsertRole(role)
            }
        }
        "delete" -> {
            val characterId = character?.characterId?.trim()?.takeIf(String::isNotBlank) ?: return null
            // If the existing entry has the trimmed id and is still visible, it is kept with its
            // cover, image count and public flag cleared; otherwise the id is deleted.
            existing
                ?.takeIf {
                    it.characterId == characterId &&
                        it.isOwner &&
                        it.isAvailable &&
                        it.status != RoleStatus.Offline &&
                        it.status != RoleStatus.Deleted
                }
                ?.copy(
                    coverImageUrl = null,
                    coverImageSource = null,
                    imageCount = 0,
                    isPublic = false,
                )
                ?.let(::UpsertRole)
                ?: DeleteCharacter(characterId)
        }
        else -> null
    }
}
