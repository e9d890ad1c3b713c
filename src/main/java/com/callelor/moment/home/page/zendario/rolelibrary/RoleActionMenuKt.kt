/*
 * Shows a two-row pop-up menu just below an anchor y, inside a fading overlay with a fully
 * transparent scrim. RoleActionMenu shifts its column down by anchorY plus a 4 dp gap converted to
 * pixels. It fills the column with two RoleActionMenuOption rows: one to edit the name, and one to
 * toggle visibility, whose icon and label depend on isPrivate. Each row passes its clicks through
 * debounceClick to the caller's callback, and the overlay's dismiss action is wired to onDismiss.
 * The menu keeps no state, so the caller shows it by composing it and hides it by removing it.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.shadow.commonShadow
import app.swipe.anim.BaseOverlay
import app.swipe.anim.TransitionType
import app.compose2.debounceClick
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings
import kert.AppTheme as AppThemeTokens

/**
 * 二级菜单浮层：在锚点（菜单行）下方仅显示两行。
 *
 * [anchorY]：菜单行在内容坐标系中的 y。菜单距锚点 gap = 4.dp。
 */
@Composable
internal fun RoleActionMenu(
    anchorY: Int,
    isPrivate: Boolean,
    onEditName: () -> Unit,
    onToggleVisibility: () -> Unit,
    onDismiss: () -> Unit
) {
    // Density is needed because offset takes whole pixels, not dp.
    val density = LocalDensity.current
    // The result is rounded to whole pixels. For example, at density 2.75 the 4 dp gap is 11 px,
    // so an anchorY of 300 puts the menu top at 311.
    val gapPx = with(density) { 4.dp.roundToPx() }

    // Because isVisible is always true, whether the menu appears depends only on the caller
    // composing it. A scrimAlpha of 0 leaves the background undimmed.
    BaseOverlay(
        isVisible = true,
        transitionType = TransitionType.FADE,
        contentAlignment = Alignment.TopCenter,
        scrimAlpha = 0f,
        onDismissAction = onDismiss
    ) {
        Column(
            modifier = Modifier
                .offset {
                    // The offset is measured from the TopCenter position. Keeping x at 0 leaves
                    // the menu horizontally centred.
                    IntOffset(x = 0, y = anchorY + gapPx)
                }
                .width(176.dp)
                .commonShadow(radius = 24.dp)
                .background(color = AppThemeTokens.colors.surface, shape = RoundedCornerShape(24.dp))
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            RoleActionMenuOption(
                iconResId = HomeDrawableIds.home_icon_pen,
                label = stringResource(HomeStrings.home_role_library_edit_name),
                onClick = onEditName
            )
            // When isPrivate is true, the icon shows the current state (lock) while the label
            // offers the opposite action (set public).
            RoleActionMenuOption(
                iconResId = if (isPrivate) HomeDrawableIds.home_icon_character_lock else HomeDrawableIds.home_icon_character_earth,
                label = if (isPrivate) stringResource(HomeStrings.home_role_library_set_public) else stringResource(
                    HomeStrings.home_role_library_set_private
                ),
                onClick = onToggleVisibility
            )
        }
    }
}

@Composable
private fun RoleActionMenuOption(
    iconResId: Int,
    label: String,
    onClick: () -> Unit
) {
    // The clip comes before debounceClick so press feedback keeps the 20 dp pill shape. The
    // padding comes after it, so the padded edges are also clickable.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .clip(RoundedCornerShape(20.dp))
            .debounceClick(onClick = onClick)
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description; the label text carries the meaning.
        Icon(
            painter = painterResource(iconResId),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = AppThemeTokens.colors.onSurface
        )
        // The text gets about 116 dp: 176 wide, minus 16 of column padding, 16 of row padding, the
        // 20 dp icon and an 8 dp start gap. Longer labels end in an ellipsis.
        Text(
            text = label,
            color = AppThemeTokens.colors.onSurface,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            modifier = Modifier.padding(start = 8.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
