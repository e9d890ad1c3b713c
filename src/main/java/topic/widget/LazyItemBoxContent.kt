/*
 * Draws one placeholder tile for a lazy list as an empty Box with the given width, shaped by
 * roundedBackground in the theme's placeholder colour.
 */
package topic.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import kert.AppTheme
import app.compose2.roundedBackground

@Composable
internal fun LazyItemScope.LazyItemBoxContent(itemWidth: Dp) {
    // The 9:16 ratio sets the height from the width, so a 90dp itemWidth gives a 160dp tall tile.
    Box(
        roundedBackground(
            8,
            Modifier
                .width(itemWidth)
                .aspectRatio(9f / 16),
            AppTheme.colors.placeholder,
        )
    )
}
