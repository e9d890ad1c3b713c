/*
 * Applies pushed character changes to a list in order and returns a list deduplicated by character
 * identity. An update inserts or replaces the matching item, and a delete removes items that match
 * by identity or legacy description.
 */
package app.character2

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.push.CharacterChange

fun List<CharacterItem>.applyCharacterChanges(
    changes: List<CharacterChange>,
    fromType: String
): List<CharacterItem> {
    var result = this

    changes.forEach { change ->
        val character = change.character ?: return@forEach
        // Change types other than "update" and "delete" leave the list unchanged.
        when (change.changeType) {
            "update" -> {
                // An update from "local" is skipped when an equal item is already present; updates
                // from any other source always upsert.
                if (fromType != "local" || !result.containsSameCharacterItem(character)) {
                    result = result.upsertByCharacterIdentity(character)
                }
            }
            "delete" -> {
                result = result.filterNot { it.matchesCharacterOrLegacyDesc(character) }
            }
        }
    }

    return result.distinctByCharacterIdentity()
}

private fun List<CharacterItem>.containsSameCharacterItem(item: CharacterItem): Boolean {
    return this.any { it == item }
}

/**
 * Each item that matches by identity or legacy description is replaced by the new item, which
 * takes on missing metadata from the old one. If nothing matches, the new item is put at the
 * front.
 */
private fun List<CharacterItem>.upsertByCharacterIdentity(item: CharacterItem): List<CharacterItem> {
    if (isEmpty()) {
        return listOf(item).distinctByCharacterIdentity()
    }

    var replaced = false
    val merged = map { existing ->
        if (existing.matchesCharacterOrLegacyDesc(item)) {
            replaced = true
            item.inheritMissingMetadata(existing)
        } else {
            existing
        }
    }

    return if (replaced) {
        merged.distinctByCharacterIdentity()
    } else {
        (listOf(item) + this).distinctByCharacterIdentity()
    }
}
