/*
 * Marker for a character referenced by stored id, printed as Persisted(characterId=...).
 */
package app.zendario.keys

data class PersistedCharacterRef(val characterId: String) : Marker {
    override fun toString() =
        "Persisted(characterId=$characterId)"
}
