/*
 * The add-more cell of the album grid: a single object with a fixed hash and name.
 */
package app.media

object AddMoreItem : MediaItem2 {
    override fun equals(other: Any?): Boolean = this === other || other is AddMoreItem

    override fun hashCode(): Int = 28517338

    override fun toString(): String = "AddMore"
}
