/*
 * Draws the camera tile of the album grid as a composable class: invoke adds a test tag to the
 * modifier and passes onClick, wrapped by debounceClick, to CreatorCameraItem.
 */
package mjor

import app.compose2.debugTestTag
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.compose2.debounceClick
import selroto.album.widget.CreatorCameraItem

class CameraItemContent(
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: ColumnScope, modifier: Modifier) {
        val clickable = modifier.debugTestTag("album_camera_cell")
        CreatorCameraItem(
            modifier = clickable.debounceClick { onClick() }
        )
    }
}
