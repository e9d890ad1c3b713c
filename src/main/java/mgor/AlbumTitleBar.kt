/*
 * Draws the album title bar as a Box of the common title-bar height. A close icon is pinned at the
 * start, and a tappable title row with an arrow is centered over it. Both taps go through
 * debounceClick, and the title row only reacts while categoryEnabled is true. expanded only picks
 * the arrow image, so the caller owns that state and must change it, for example in
 * onCategoryClick, before the arrow flips. The color parameter tints both the title text and the
 * arrow.
 */
package mgor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.Image
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.widget.WhiteLiquidIcon
import com.callelor.moment.home.HomeDrawableIds
import drawable.CommonIcons
import drawable.Dimens
import kert.AppTheme

/**
 * All parameters have defaults, so the preview renders with the default title, color and no-op
 * callbacks.
 */
@Preview
@Composable
fun AlbumTitleBar(
    modifier: Modifier = Modifier,
    title: String = "所有照片",
    color: Color = AppTheme.colors.titleColor,
    onBackClick: () -> Unit = {},
    categoryEnabled: Boolean = false,
    onCategoryClick: () -> Unit = {},
    expanded: Boolean = false,
) {
    // The Box lets the close icon and title overlap, each placed by its own align. On the icon,
    // debounceClick comes before the 16dp start padding, so the padding is part of its tap area.
    // On the title row, the 48dp margin keeps it clear of the icon and sits outside the click. The
    // inner 10dp padding and full bar height are inside the click.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(Dimens.commonTitleBarHeight),
        contentAlignment = Alignment.Center,
    ) {
        // 关闭按钮 左中
        WhiteLiquidIcon(
            modifier = Modifier
                .debugTestTag("common_nav_back_button")
                .debounceClick(onClick = onBackClick)
                .padding(start = 16.dp)
                .align(Alignment.CenterStart),
            iconRes = CommonIcons.commonClose,
        )

        // 标题 居中
        Row(
            modifier = Modifier
                .debugTestTag("album_category_button")
                .padding(horizontal = 48.dp)
                .align(Alignment.Center)
                .debounceClick(
                    enabled = categoryEnabled,
                    onClick = { onCategoryClick() }
                )
                .padding(horizontal = 10.dp)
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The title has no line limit, so a long title can wrap within the width left inside
            // the 48dp margins.
            Text(
                text = title,
                color = color,
                fontSize = 17.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
            )
            // The arrow sits right after the text, and with the text it is centered as one unit.
            Image(
                painter = painterResource(
                    id = when {
                        // For example, expanded = false shows the down arrow, and true shows the
                        // up arrow.
                        !expanded -> HomeDrawableIds.icon_album_arrow_down
                        else -> HomeDrawableIds.icon_album_arrow_up
                    },
                ),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                colorFilter = tint(color),
            )
        }
    }
}
