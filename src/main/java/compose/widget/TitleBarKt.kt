/*
 * Draws a full-width, fixed-height title bar with a centred title and optional clickable icons at
 * the start and end edges. TitleBar stacks its children in one Box, and each child sets its own
 * alignment, so the title stays centred whether or not either icon is shown. LiquidIcon picks how
 * each icon is drawn from its LiquidGlassStyle.
 */
package compose.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.widget.LiquidGlassIcon
import app.widget.WhiteLiquidIcon
import app.compose2.debounceClick
import app.compose2.debugTestTag
import drawable.Dimens
import kert.AppTheme

/**
 * Renders one icon resource in the chosen style, tinted with the given color.
 */
@Composable
private fun LiquidIcon(
    icon: Int,
    style: LiquidGlassStyle = LiquidGlassStyle.LiquidGlass,
    color: Color = AppTheme.colors.notifyRoleChanged
) {
    when (style) {
        // The plain style draws the resource itself at a fixed 28dp, scaled to fit and tinted
        // through a ColorFilter.
        LiquidGlassStyle.None -> Image(
            modifier = Modifier.size(28.dp),
            painter = painterResource(icon),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            colorFilter = ColorFilter.tint(color)
        )

        // Both glass styles pass the resource and tint on unchanged and leave sizing to those
        // widgets.
        LiquidGlassStyle.LiquidGlass -> LiquidGlassIcon(iconRes = icon, tint = color)
        LiquidGlassStyle.WhiteLiquid -> WhiteLiquidIcon(iconRes = icon, tint = color)
    }
}

/**
 * An icon id of null or 0 means no icon, so that side draws nothing and takes no clicks.
 */
@Composable
fun TitleBar(
    modifier: Modifier = Modifier,
    title: String = "",
    titleFontSize: TextUnit = 17.sp,
    titleColor: Color = AppTheme.colors.notifyRoleChanged,
    icon: Int? = null,
    iconColor: Color = AppTheme.colors.notifyRoleChanged,
    iconStyle: LiquidGlassStyle = LiquidGlassStyle.LiquidGlass,
    iconTestTag: String = "common_nav_back_button",
    onIconClick: () -> Unit = {},
    rightIcon: Int? = null,
    rightIconStyle: LiquidGlassStyle = LiquidGlassStyle.LiquidGlass,
    rightIconTestTag: String? = null,
    onRightIconClick: () -> Unit = {},
) {
    Box(
        modifier = modifier
            .debugTestTag("common_nav_bar")
            .fillMaxWidth()
            .height(Dimens.commonTitleBarHeight)
            .graphicsLayer(),
        contentAlignment = Alignment.Center,
    ) {
        // For example, icon = 0 skips this block entirely, and no empty click target is left
        // behind.
        if (icon != null && icon != 0) {
            Box(
                modifier = Modifier
                    .padding(start = Dimens.commonTitleBarIconHorizontalPadding)
                    .debugTestTag(iconTestTag)
                    .debounceClick {
                        onIconClick()
                    }
                    .align(Alignment.CenterStart)
            ) {
                LiquidIcon(icon, iconStyle, iconColor)
            }
        }

        // The 48dp padding is applied on both sides even when no icon is shown, so long titles are
        // always narrowed by 96dp.
        Text(
            modifier = Modifier
                .padding(horizontal = 48.dp)
                .debugTestTag("common_nav_title_label")
                .align(Alignment.Center),
            text = title,
            color = titleColor,
            fontSize = titleFontSize,
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center
        )

        // Same rule as the start icon: null or 0 hides it.
        if (rightIcon != null && rightIcon != 0) {
            Box(
                modifier = Modifier
                    .padding(end = Dimens.commonTitleBarIconHorizontalPadding)
                    .let { base -> rightIconTestTag?.let { base.debugTestTag(it) } ?: base }
                    .debounceClick {
                        onRightIconClick()
                    }
                    .align(Alignment.CenterEnd)
            ) {
                // The right icon always uses the default icon color.
                LiquidIcon(rightIcon, rightIconStyle)
            }
        }
    }
}
