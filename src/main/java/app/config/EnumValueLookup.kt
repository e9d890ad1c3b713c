/*
 * Maps an integer code to its PageType, or to UNSPECIFIED when nothing matches.
 */
package app.config

object EnumValueLookup {
    fun fromValue(value: Int): PageType =
        kotlin.runCatching {
            PageType.entries.first { it.code == value }
        }.getOrDefault(
            PageType.UNSPECIFIED
        )
}
