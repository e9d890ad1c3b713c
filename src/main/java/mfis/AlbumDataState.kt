/*
 * Immutable album page state; hasMore defaults to true before any loading.
 */
package mfis

import app.gallery.MediaStoreFile

data class AlbumDataState(
    val images: List<MediaStoreFile> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = true
)
