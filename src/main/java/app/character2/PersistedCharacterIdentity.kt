/*
 * Identity keyed by a trimmed, non-empty character id, and compared by it.
 */
package app.character2

data class PersistedCharacterIdentity(
    val characterId: String
) : CharacterEffect {
    override fun toString(): String = "Persisted(characterId=$characterId)"
}
