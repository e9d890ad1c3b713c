/*
 * The camera cell of the album grid: a single object with a fixed hash and name.
 */
package app.media

object CameraItem : MediaItem2 {
    override fun equals(other: Any?): Boolean = this === other || other is CameraItem

    override fun hashCode(): Int = 194246241

    override fun toString(): String = "Camera"
}
