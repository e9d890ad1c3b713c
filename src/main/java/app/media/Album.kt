/*
 * Pairs one MediaStoreFile photo with an integer album index as a MediaItem2.
 */
package app.media

import app.gallery.MediaStoreFile

data class Album(val photo: MediaStoreFile, val albumIndex: Int) : MediaItem2
