/*
 * Identifies an attached role by character id, printed as Role(characterId=…).
 */
package lmor

data class RoleKey(val characterId: String) : ActionCallback {
    override fun toString(): String = "Role(characterId=$characterId)"
}
