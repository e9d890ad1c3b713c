/*
 * Draws a bottom-bar entry as a ConstraintLayout holding a 26dp cropped, tinted icon, a story
 * indicator and a badge. The icon resource comes from the NavItem and depends on whether the item
 * is selected. A RedDot showing badgeCount is pinned to the icon.
 */
package app.home.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.navigation4.NavItem
import compose.widget.RedDot

@Composable
fun MeBarItem(
    navItem: NavItem,
    badgeCount: Int,
    selected: Boolean = false,
    tintColor: Color,
    storyColor: Color,
    storyBackground: Color
) {
    // selected defaults to false, so callers that omit it get iconNormalRes.
    val icon: Int = if (selected) navItem.selectIconRes else navItem.iconNormalRes

    val painterIcon: Painter = painterResource(id = icon)
    // The same tintColor applies in both states, so selection changes only the icon resource and
    // not its colour.
    val colorFilterIconItem: ColorFilter? = tint(tintColor)
    val contentScaleIconItem: ContentScale = ContentScale.Crop

    ConstraintLayout {
        // The icon and story views get empty constraint blocks, so only the dot is positioned
        // relative to another view.
        val (refIconView, refDotView, refStoryView) = createRefs()

        Image(
            painter = painterIcon,
            contentDescription = null,
            modifier = Modifier
                .size(26.dp)
                .constrainAs(refIconView) { },
            contentScale = contentScaleIconItem,
            colorFilter = colorFilterIconItem,
        )

        MeStoryIndicator(
            color = storyColor,
            background = storyBackground,
            modifier = Modifier.constrainAs(refStoryView) { }
        )

        // The badge is anchored to the icon
        RedDot(
            count = badgeCount,
            modifier = Modifier.constrainAs(refDotView) {
                // Linking top to top and end to end puts the dot's top-end corner on the icon's
                // top-end corner, so it overlaps the icon instead of sitting beside it.
                top.linkTo(refIconView.top)
                end.linkTo(refIconView.end)
            }
        )
    }
}
