/*
 * Keeps the selected-character list in step with pushed changes, renames and taps. Changes and
 * renames replace matching items with the incoming item merged over their old metadata; taps add
 * or remove items by characterIdentity.
 */
package app.character2

import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.push.CharacterChange

internal fun List<CharacterItem>.applySelectedCharacterChanges(
    changes: List<CharacterChange>,
    fromType: String,
): List<CharacterItem> {
    if (isEmpty()) return this
    // Changes apply in list order, each to the previous result, so an update followed by a delete
    // for one character leaves it removed.
    return changes.fold(this) { currentCharacters, change ->
        val character = change.character ?: return@fold currentCharacters
        // Changes for characters that aren't currently selected are skipped, so a push never adds
        // to the selection.
        if (currentCharacters.none { it.matchesCharacterOrLegacyDesc(character) }) return@fold currentCharacters
        when (change.changeType) {
            "delete" -> currentCharacters.filterNot { it.matchesCharacterOrLegacyDesc(character) }
            "update" -> {
                // A local update whose item is already selected unchanged needs no merge.
                if (fromType == "local" && containsSameCharacterItem(currentCharacters, character)) {
                    currentCharacters
                } else {
                    currentCharacters.map { item ->
                        if (item.matchesCharacterOrLegacyDesc(character)) {
                            // The incoming item's fields win, and any fields it leaves null keep
                            // the selected item's values.
                            character.inheritMissingMetadata(item)
                        } else {
                            item
                        }
                    }
                }
            }
            else -> currentCharacters
        }
    }
}

internal fun List<CharacterItem>.applySelectedCharacterRenamed(
    beforeName: String,
    characterItem: CharacterItem,
): List<CharacterItem> {
    if (isEmpty()) return this

    // The trimmed characterId is preferred; only if it is blank does the trimmed beforeName become
    // a legacy identity, and if both are blank nothing changes.
    val targetIdentity = characterItem.characterId?.trim().orEmpty()
        .takeIf { it.isNotEmpty() }
        ?.let(::PersistedCharacterIdentity)
        ?: beforeName.trim()
            .takeIf { it.isNotEmpty() }
            ?.let(::LegacyCharacterIdentity)
        ?: return this

    val hasTarget = any { item ->
        item.characterIdentity() == targetIdentity ||
            item.isLegacyCharacterWithDesc(beforeName)
    }
    if (!hasTarget) return this

    // Several items can match, by identity or by old description, and all become the renamed item,
    // which is why the result is de-duplicated.
    return map { item ->
        if (item.characterIdentity() == targetIdentity || item.isLegacyCharacterWithDesc(beforeName)) {
            characterItem.inheritMissingMetadata(item)
        } else {
            item
        }
    }
        .distinctByCharacterIdentity()
}

private fun containsSameCharacterItem(characters: List<CharacterItem>, item: CharacterItem): Boolean {
    // Compares whole items with ==, not just their identity.
    return characters.any { it == item }
}

internal fun List<CharacterChange>.filterSelectedCharacterChanges(): List<CharacterChange> {
    return filter { change -> change.changeType in CHARACTER_SELECTED_CHANGE_TYPES }
}

internal fun List<CharacterItem>.toggleSelectedCharacterItem(
    characterItem: CharacterItem,
): List<CharacterItem> {
    val targetIdentity = characterItem.characterIdentity()
    val alreadySelected = any { item -> item.characterIdentity() == targetIdentity }
    // Toggling an identity that is already selected removes every item with it; otherwise the item
    // is appended once.
    return if (alreadySelected) {
        filterNot { item -> item.characterIdentity() == targetIdentity }
    } else {
        (this + characterItem).distinctByCharacterIdentity()
    }
}

private val CHARACTER_SELECTED_CHANGE_TYPES = setOf("delete", "update")
