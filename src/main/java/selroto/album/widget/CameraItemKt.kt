/*
 * Draws a square camera tile: a full-width box whose height equals its width, filled with a theme
 * color. A background image is stretched over the box, and a fixed 28dp icon is centered on top.
 */
package selroto.album.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.callelor.moment.home.HomeDrawableIds
import kert.AppTheme

@Composable
fun CreatorCameraItem(modifier: Modifier = Modifier) {
    // fillMaxWidth runs before aspectRatio(1f), so the parent sets the width and the height is
    // made equal to it. For example, a 120dp-wide cell becomes 120dp tall.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(AppTheme.colors.renderRolePanelError)
            .aspectRatio(1f),
        contentAlignment = Alignment.Center
    ) {
        // Box stacks its children in order, so this image is drawn first and sits beneath the
        // icon.
        Image(
            painter = painterResource(HomeDrawableIds.home_icon_entry_camera_bg),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
        // The icon stays 28dp whatever the tile size, and contentAlignment keeps it centered.
        Image(
            painter = painterResource(HomeDrawableIds.home_icon_entry_camera),
            contentDescription = null,
            modifier = Modifier.size(28.dp)
        )
    }
}
