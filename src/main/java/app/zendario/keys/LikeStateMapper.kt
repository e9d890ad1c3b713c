/*
 * Maps a stored integer code to its Reaction, giving NONE for null or unmatched codes.
 */
package app.zendario.keys

object LikeStateMapper {
    fun fromCode(code: Int?): Reaction =
        Reaction.entries.find { it.value == code } ?: Reaction.NONE
}
