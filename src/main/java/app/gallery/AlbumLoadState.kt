/*
 * Cover load outcomes: Error with an optional cause, or Loaded with an image that may be null.
 */
package app.gallery

sealed class AlbumLoadState {
    data class Error(val throwable: Throwable?) : AlbumLoadState()
    data class Loaded(val image: MediaStoreFile?) : AlbumLoadState()
}
