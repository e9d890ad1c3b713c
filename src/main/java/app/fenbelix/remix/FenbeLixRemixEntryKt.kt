package app.fenbelix.remix

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.callelor.moment.common.upload.OssUrlUtils.toDownloadUrl
import com.callelor.moment.home.R
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.shadow.commonShadow
import kert.AppTheme

/**
 * isClear defaults to false, so callers get the larger variant unless they ask for the compact
 * one. Clicks only reach onClick through debounceClick when enabled is true.
 */
@Composable
fun FenbeLixRemixEntry(
    roleImagePath: String?,
    isClear: Boolean = false,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // The outer box fills the available width and centers the inner box, so the whole row width is
    // the click target. Its height matches the inner box height for each variant.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (isClear) 32.dp else 47.14.dp)
            .debugTestTag(if (isClear) "interactive_remix_clear_entry" else "interactive_remix_rail_entry")
            .debounceClick(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Children of this Box are drawn in declaration order, so the background sits lowest, the
        // role card sits above it and the label sits on top.
        Box(
            modifier = Modifier.size(
                (if (isClear) 36 else 46).dp,
                if (isClear) 32.dp else 47.14.dp,
            ),
        ) {
            // Card background, allowed to overflow the entry bounds
            Image(
                painter = painterResource(R.drawable.icon_interactive_remix_card_background),
                contentDescription = null,
                modifier = Modifier
                    .offset(
                        if (isClear) 0.74.dp else (-1.65).dp,
                        (if (isClear) -1.66 else -1.65).dp,
                    )
                    .wrapContentSize(Alignment.TopStart, unbounded = true)
                    .size((if (isClear) 34.74 else 49.62).dp),
            )

            val corner = if (isClear) 2.dp else 3.31.dp
            val borderWidth = (if (isClear) 1.5 else 1.65).dp
            // The outer radius is the inner corner plus the border width, so the border curve
            // stays concentric with the clipped image. For example, the larger variant gives 3.31
            // + 1.65 = 4.96 dp. Subtracting the border from the offset cancels the padding, so the
            // image still starts at 10.88, 5.79 dp.
            val shape = RoundedCornerShape(corner + borderWidth)

            // Role image framed by a shadowed, bordered card; the border width is subtracted from the offset
            Box(
                modifier = Modifier
                    .offset(
                        (if (isClear) 8.92 else 10.88).dp - borderWidth,
                        (if (isClear) 3.55 else 5.79).dp - borderWidth,
                    )
                    .commonShadow(
                        shape,
                        AppTheme.colors.shadow,
                        0.dp,
                        if (isClear) 6.dp else 8.27.dp,
                    )
                    .border(borderWidth, AppTheme.colors.border, shape)
                    .padding(borderWidth),
            ) {
                // With an aspect ratio of 0.75, a 24 dp width gives a 32 dp height (18 dp gives 24
                // dp). Crop with TopCenter alignment keeps the top of the picture, and the
                // border-colored background shows behind any uncovered area.
                AsyncImage(
                    model = toDownloadUrl(roleImagePath),
                    contentDescription = null,
                    modifier = Modifier
                        .width((if (isClear) 18 else 24).dp)
                        .aspectRatio(0.75f)
                        .clip(RoundedCornerShape(corner))
                        .background(AppTheme.colors.border),
                    fallback = painterResource(R.drawable.icon_interactive_remix_role_fallback),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Crop,
                    colorFilter = if (isClear) {
                        // SrcAtop tints only pixels the image already covers, with the overlay
                        // color at 10% alpha.
                        ColorFilter.tint(AppTheme.colors.overlay.copy(alpha = 0.1f), BlendMode.SrcAtop)
                    } else {
                        null
                    },
                )
            }

            // In the larger variant the picture spans 5.79 to 37.79 dp vertically, so a label
            // starting at 32.17 dp overlaps its bottom edge. This label carries the only content
            // description in the tile.
            Image(
                painter = painterResource(
                    if (isClear) R.drawable.icon_interactive_remix_clear_label else R.drawable.icon_interactive_remix_label,
                ),
                contentDescription = stringResource(R.string.home_interactive_remix_entry),
                modifier = Modifier
                    .offset(
                        (if (isClear) 5.65 else 2.36).dp,
                        (if (isClear) 19.48 else 32.17).dp,
                    )
                    .size(
                        (if (isClear) 24.35 else 38.61).dp,
                        (if (isClear) 12.8 else 14.45).dp,
                    ),
            )
        }
    }
}
