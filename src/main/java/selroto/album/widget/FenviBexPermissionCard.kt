/*
 * Draws a placeholder photo grid with a prompt pill laid over it near the top. The whole card is
 * one tap target for onPartialPermissionRequest. Only the first cell has its own handler, which
 * leads to onNavigateToCamera instead.
 */
package selroto.album.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings
import kert.AppTheme
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debounceClick

@Composable
fun FenviBexPermissionCard(
    modifier: Modifier = Modifier,
    onPartialPermissionRequest: () -> Unit,
    onNavigateToCamera: () -> Unit
) {
    // The click handler sits on the outer Box. The placeholder cells and the pill have no handlers
    // of their own, so tapping them reaches onPartialPermissionRequest.
    Box(
        modifier = modifier.debounceClick(onClick = { onPartialPermissionRequest() }),
        contentAlignment = Alignment.TopStart,
    ) {
        // Three fixed columns with 2dp gaps hold 43 cells: the camera cell plus 42 placeholders.
        // That makes 14 full rows and a 15th row with one cell.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            // Grid keys must be unique. This key cannot clash with the numbered keys below,
            // because its suffix is not a number.
            item(
                key = "creator_album_permission_camera_item",
                span = { GridItemSpan(1) }
            ) {
                // 首宫格相机快捷入口
                val cameraItemModifier = Modifier.debounceClick(onClick = { onNavigateToCamera() })
                CreatorCameraItem(modifier = cameraItemModifier)
            }

            // The count is fixed, so the grid shows 42 blank squares no matter what photos exist.
            items(
                count = 42,
                key = { index -> "creator_album_permission_$index" }
            ) { index ->
                CreatorShadowItem(modifier = Modifier.fillMaxSize())
            }
        }

        // 中间按钮
        Row(
            modifier = Modifier
                .padding(top = 200.dp)
                .align(Alignment.TopCenter)
                .height(56.dp)
                .wrapContentWidth()
                .background(AppTheme.colors.cardBackground, CircleShape)
                .padding(horizontal = 32.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The pill is drawn after the grid, so it sits on top of it. Its background comes
            // after the 56dp height, which gives the circle shape fully rounded ends. The 8dp
            // vertical padding leaves 40dp of height for this 24dp icon and the text.
            Image(
                painter = painterResource(HomeDrawableIds.icon_photo),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = tint(AppTheme.colors.primaryText)
            )

            // The pill has no click handler, so tapping this label reaches the card-wide handler.
            Text(
                text = stringResource(HomeStrings.home_album_open_album),
                color = AppTheme.colors.primaryText,
                fontSize = 18.sp,
                fontWeight = FontWeight.W600
            )
        }
    }
}

/**
 * Blank square cell standing in for a photo behind the permission prompt; as wide as its grid cell.
 */
@Composable
fun CreatorShadowItem(modifier: Modifier = Modifier) {
    // fillMaxWidth together with a 1:1 aspect ratio makes each cell a square as wide as its
    // column.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(AppTheme.colors.placeholderBackground)
    )
}
