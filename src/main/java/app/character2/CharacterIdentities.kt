/*
 * Derives a comparison key for a character: the trimmed id when it has one, otherwise the trimmed
 * description. Deduplication and matching use the same id-first rule.
 */
package app.character2

import com.callelor.moment.common.bean.character.CharacterItem

fun CharacterItem.characterIdentity(): CharacterEffect {
    val normalizedCharacterId = characterId?.trim().orEmpty()
    return if (normalizedCharacterId.isNotEmpty()) {
        PersistedCharacterIdentity(normalizedCharacterId)
    } else {
        LegacyCharacterIdentity(characterDesc?.trim().orEmpty())
    }
}

/**
 * Keeps the first item of each identity in input order, because HashSet.add returns false for a
 * repeat. For example, ids "7" and " 7" both give Persisted(7), so the second item is dropped.
 */
fun Iterable<CharacterItem>.distinctByCharacterIdentity(): List<CharacterItem> {
    val seenIdentities = HashSet<CharacterEffect>()
    return filter { character ->
        seenIdentities.add(character.characterIdentity())
    }
}

fun CharacterItem.isLegacyCharacterWithDesc(characterDesc: String): Boolean {
    return characterId.isNullOrBlank() && this.characterDesc?.trim() == characterDesc.trim()
}

fun CharacterItem.matchesCharacterOrLegacyDesc(character: CharacterItem): Boolean {
    val currentCharacterId = characterId?.trim().orEmpty()
    val targetCharacterId = character.characterId?.trim().orEmpty()
    return when {
        currentCharacterId.isNotEmpty() && targetCharacterId.isNotEmpty() ->
            currentCharacterId == targetCharacterId

        currentCharacterId.isNotEmpty() -> false
        else -> {
            val currentDesc = characterDesc?.trim().orEmpty()
            val targetDesc = character.characterDesc?.trim().orEmpty()
            // This branch is also reached when only the target has an id, and two empty
            // descriptions never match.
            currentDesc.isNotEmpty() && currentDesc == targetDesc
        }
    }
}
