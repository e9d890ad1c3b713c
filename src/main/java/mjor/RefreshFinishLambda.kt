package mjor

import app.media.MediaKind
import app.media.ScrollPosition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Returns a block that calls handleAsrFinished with null; nothing happens until a caller launches
 * it in a CoroutineScope.
 */
internal fun asrFinishedBlock(
    viewModel: FenviBexViewModel,
): suspend CoroutineScope.() -> Unit = {
    viewModel.handleAsrFinished(null)
}

// Resets the album to photos, hides the folder list and requests a scroll back to the top.
internal fun scrollToTopBlock(
    viewModel: FenviBexViewModel,
): suspend CoroutineScope.() -> Unit = {
    viewModel.state.update { state ->
        state.copy(
            selectedContentType = MediaKind.PHOTO,
            isAlbumFolderShow = false,
            scrollPosition = ScrollPosition(0, 0, System.currentTimeMillis()),
        )
    }
}
