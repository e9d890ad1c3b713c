/*
 * Holds the selected album photos and a count limit defaulting to nine.
 */
package mjor

internal data class AlbumPhotoSelectionState(
    val selectedPhotos: List<SelectedAlbumPhoto> = emptyList(),
    val maxCount: Int = 9,
)
