/*
 * Groups an author's prefix, suffix and a nickname that may be null.
 */
package zendario.uplift

data class AuthorParts(
    val prefix: String,
    val nickname: String?,
    val suffix: String
)
