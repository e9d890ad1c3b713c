/*
 * An immutable value pairing a photo's numeric id with its path, where equality compares both.
 */
package mjor

data class SelectedAlbumPhoto(
    val id: Long,
    val path: String
)
