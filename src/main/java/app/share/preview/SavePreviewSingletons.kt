/*
 * Keeps one composable BoxScope lambda, created once, that draws the icon_play_filled drawable as
 * a 28dp icon tinted with the theme's iconTint.
 */
package app.share.preview

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.callelor.moment.home.HomeDrawableIds
import kert.AppTheme

internal object SavePreviewSingletons {
    /**
     * Because this is a single stored value, every caller receives the same lambda instance.
     */
    val lambda: @Composable BoxScope.() -> Unit = {
        val centerPainter: Painter = painterResource(
            id = HomeDrawableIds.icon_play_filled
        )
        Icon(
            painter = centerPainter,
            contentDescription = "播放",
            modifier = Modifier.size(28.dp),
            tint = AppTheme.colors.iconTint
        )
    }
}
