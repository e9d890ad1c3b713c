/*
 * Renders two screen states. The error state centres a card whose action calls the caller's retry
 * lambda. The loading state places an image loading overlay over a three-column grid of square
 * placeholder tiles. The overlay's radius comes from the window width. Each function applies the
 * caller's modifier only to its outer Box.
 */
package selroto.album.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.callelor.moment.common.StringResIds
import compose.widget.EmptyCard
import feed.widget.ImageLoadingCard
import kert.AppTheme

@Composable
internal fun FenviBexErrorCard(
    modifier: Modifier = Modifier,
    onRetryClicked: () -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The fixed 85dp horizontal padding narrows the card inside the centring Box. All of its
        // text comes from shared string resources and all of its colours from the theme.
        EmptyCard(
            modifier = Modifier.padding(horizontal = 85.dp),
            title = stringResource(StringResIds.common_load_failed),
            titleColor = AppTheme.colors.textPrimary,
            subtitle = stringResource(StringResIds.common_check_network_retry),
            subtitleColor = AppTheme.colors.textSecondary,
            actionText = stringResource(StringResIds.common_retry),
            actionTextColor = AppTheme.colors.textPrimary,
            actionBackground = AppTheme.colors.buttonBackground,
            onAction = onRetryClicked,
        )
    }
}

@Composable
internal fun FenviBexLoadingCard(
    modifier: Modifier = Modifier,
) {
    // Density and window info are read during composition because the overlay radius below
    // converts the window's container width from pixels to dp.
    val density = LocalDensity.current
    val windowInfo = LocalWindowInfo.current

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // Sixty fixed items fill the grid with placeholders. Each key is a stable string built
            // from its index, so index 5 gives creator_album_loading_5.
            items(
                count = 60,
                key = { index -> "creator_album_loading_$index" },
            ) {
                FenviBexLoadingItem()
            }
        }
        // This is declared after the grid in the same Box, so it draws on top. Its radius equals
        // the full window width in dp: 1080 px at density 3 gives 360 dp.
        ImageLoadingCard(
            radius = with(density) { windowInfo.containerSize.width.toDp() }
        )
    }
}
