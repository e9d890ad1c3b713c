/*
 * A role entry where only the name is required, and every other field defaults to null.
 */
package traverse

data class TraverseRole(
    val roleId: String? = null,
    val sourceCharacterId: String? = null,
    val name: String,
    val imageUrl: String? = null,
)
