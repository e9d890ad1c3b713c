/*
 * Holds one album folder's details and its cover load state, which starts at Idle and changes only
 * through the two setters below.
 */
package app.gallery

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

data class AlbumFolder(
    val name: String,
    val path: String,
    val imageCount: Int,
    val bucketId: String
) {
    // Per-album cover load state.
    private val mutableState = MutableStateFlow<AlbumLoadState>(Idle)
    val state: StateFlow<AlbumLoadState> = mutableState.asStateFlow()

    fun setCoverLoaded(image: MediaStoreFile?) { mutableState.value = AlbumLoadState.Loaded(image) }
    fun setCoverLoadFailed(throwable: Throwable? = null) { mutableState.value = AlbumLoadState.Error(throwable) }
}
