/*
 * Renders one cell of the album grid, picking its content from the type of
 * onThisDay.bottomLeftContent: an add-more tile that calls onAddClick, a photo tile wired to the
 * preview and selection callbacks, or an empty Box for any other item. The class is built with its
 * callbacks and selection state first, then invoked as a composable to draw the cell.
 */
package mjor

import app.compose2.debugTestTag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.compose2.debounceClick
import app.media.AddMoreItem
import app.media.OnThisDay
import app.media.Album
import selroto.album.widget.FenviBexImageItem
import selroto.album.widget.FenviBexSelectMoreItem

internal class AlbumGridCell(
    private val onThisDay: OnThisDay,
    private val onAddClick: () -> Unit,
    private val photoId: Int,
    private val onPhotoClick: (Album) -> Unit,
    private val selection: FenviBexUiState,
    private val onSelectionClick: (Album) -> Unit,
    private val selectionEnabled: Boolean,
) {
    @Composable
    operator fun invoke(scope: ColumnScope, modifier: Modifier) {
        // Held in a local val so the when branches can smart-cast it and the click lambdas capture
        // the same item.
        val bottomLeftItem = onThisDay.bottomLeftContent
        when (bottomLeftItem) {
            is AddMoreItem -> {
                val clickable = modifier.debugTestTag("album_add_photo_cell")
                FenviBexSelectMoreItem(
                    modifier = clickable.debounceClick { onAddClick() }
                )
            }
            is Album -> {
                val clickable = modifier.debugTestTag("album_photo_cell")
                // The index comes from matching photo ids against the selection list: with
                // selected ids 7 then 3, a photo with id 3 gets 1 and one with id 5 gets null.
                FenviBexImageItem(
                    modifier = clickable,
                    imageFile = bottomLeftItem.photo,
                    thumbnailSize = photoId,
                    onClick = { onPhotoClick(bottomLeftItem) },
                    selected = selection.isPhotoMultiUploadEnabled,
                    // position of this photo in the current selection, or null when not selected
                    index = selection.selectedPhotoItems
                        .indexOfFirst { it.id == bottomLeftItem.photo.id }
                        .takeIf { it >= 0 },
                    onSelectClick = { onSelectionClick(bottomLeftItem) },
                    clickEnabled = selectionEnabled
                )
            }
            else -> Box(modifier, contentAlignment = Alignment.TopStart) {}
        }
    }
}
