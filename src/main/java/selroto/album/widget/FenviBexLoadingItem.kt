/*
 * Draws a single square placeholder tile in the theme's placeholder colour, used as one cell of
 * the loading grid.
 */
package selroto.album.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kert.AppTheme

@Composable
internal fun FenviBexLoadingItem(
    modifier: Modifier = Modifier,
) {
    // Applying aspectRatio(1f) after fillMaxWidth makes the height match the cell width, which
    // keeps every tile square.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(AppTheme.colors.placeholderBackground),
    )
}
