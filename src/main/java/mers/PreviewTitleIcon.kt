/*
 * Renders a fixed-size tappable tile: a drawable stretched to fill it, with a short label overlaid
 * near the bottom edge. Clicks are debounced, and a test tag is attached only when one is given.
 */
package mers

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.deeplink.dp2px
import feature.config.LayoutDimens
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme

/**
 * 预览 + 标题图标按钮组件
 *
 * @param iconRes 图标资源ID
 * @param titleRes 标题资源ID
 * @param testTag 测试标签
 * @param onClick 点击回调
 */
@Composable
fun PreviewTitleIcon(
    @DrawableRes iconRes: Int,
    @StringRes titleRes: Int,
    modifier: Modifier = Modifier,
    testTag: String? = null,
    onClick: () -> Unit
) {
    // With a null tag the plain Modifier adds nothing, so no tag is applied.
    val tagModifier = testTag?.let { Modifier.debugTestTag(it) } ?: Modifier
    // The caller's modifier comes first, then the tag, the fixed size and the click, so the
    // clickable area matches the icon size.
    val finalModifier = modifier
        .then(tagModifier)
        .size(LayoutDimens.zendaRioPreviewIconSize)
        .debounceClick(onClick = { onClick() })

    Box(
        modifier = finalModifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The null content description marks the image as decorative, leaving the label text to
        // carry the meaning.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(LayoutDimens.zendaRioPreviewIconSize),
            contentScale = ContentScale.FillBounds
        )
        // This is drawn after the image so it sits on top. The shadow has zero offset and a blur,
        // which gives an even halo that keeps the label readable over the image. The blur radius
        // is converted because Shadow takes pixels.
        Text(
            text = stringResource(id = titleRes),
            color = AppTheme.colors.textOnImage,
            fontSize = 10.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 8.dp),
            style = TextStyle(
                shadow = Shadow(
                    color = AppTheme.colors.textShadow,
                    offset = Offset(0f, 0f),
                    blurRadius = 4.dp2px
                )
            )
        )
    }
}
