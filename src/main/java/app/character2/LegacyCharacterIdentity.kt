/*
 * Identity for characters without an id, compared only by trimmed description.
 */
package app.character2

data class LegacyCharacterIdentity(
    val characterDesc: String
) : CharacterEffect {
    override fun toString(): String = "Legacy(characterDesc=$characterDesc)"
}
