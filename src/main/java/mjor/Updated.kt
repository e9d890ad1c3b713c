/*
 * Carries a single AlbumPhotoSelectionState as its only field.
 */
package mjor

internal data class Updated(
    val state: AlbumPhotoSelectionState,
)
