/*
 * Draws a small popup menu of voice actions next to an anchor, inside a full-screen overlay with
 * no dimming that calls onDismiss on an outside tap or a dismiss action. The menu measures its own
 * height after layout and feeds it back into the check that places it above or below the anchor.
 * It offers rename, an optional public/private toggle whose icon and label follow isPublic, and
 * delete. Each option only calls its callback, so the caller decides whether the menu closes after
 * a choice.
 */
package app.dorderel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.comment.popup.CommentActionMenuOption
import app.shadow.commonShadow
import app.swipe.anim.TransitionType
import com.callelor.moment.common.StringResIds
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import navigation.overlay.BaseOverlayEx
import kert.AppTheme

@Composable
fun CustomVoiceMenuOverlay(
    anchorTop: Int,
    anchorBottom: Int,
    onDismiss: () -> Unit,
    onEditName: () -> Unit,
    onDelete: () -> Unit,
    isPublic: Boolean,
    showVisibilityToggle: Boolean = true,
    onToggleVisibility: () -> Unit,
) {
    val density = LocalDensity.current
    // Gap in pixels kept between the anchor edge and the menu.
    val marginPx = with(density) { 6.dp.roundToPx() }
    // Screen height in pixels, the lower limit the menu must stay inside.
    val popupHeightPx = with(density) { LocalConfiguration.current.screenHeightDp.dp.roundToPx() }
    // Starts at zero, so the first layout places the menu from the anchor alone; the measured
    // height then causes a recomposition that may flip it. Example: screen 2000, anchorBottom
    // 1800, margin 18 and height 300 give 2118 > 2000, so y = anchorTop - 318.
    val menuHeightPx = remember { mutableIntStateOf(0) }

    // Show the menu above the anchor when it would not fit below it
    val y = if (anchorBottom + marginPx + menuHeightPx.intValue > popupHeightPx) {
        anchorTop - marginPx - menuHeightPx.intValue
    } else {
        anchorBottom + marginPx
    }

    BaseOverlayEx(
        visible = true,
        scrimAlpha = 0f,
        transition = TransitionType.FADE,
        alignment = Alignment.TopEnd,
        onDismissAction = onDismiss,
        onOutsideClick = onDismiss,
    ) {
        Column(
            modifier = Modifier
                .padding(end = 16.dp)
                .offset { IntOffset(x = 0, y = y) }
                .onGloballyPositioned { menuHeightPx.intValue = it.size.height }
                .width(176.dp)
                .commonShadow(24.dp, AppTheme.colors.shadow, 0.dp, 32.dp)
                .background(AppTheme.colors.surface, RoundedCornerShape(24.dp))
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CommentActionMenuOption(
                icon = painterResource(HomeDrawableIds.home_icon_pen),
                iconTint = AppTheme.colors.textPrimary,
                text = stringResource(HomeStringIds.home_voice_edit_name),
                textColor = AppTheme.colors.textPrimary,
                onClick = onEditName
            )
            if (showVisibilityToggle) {
                // A public voice offers to make it private, with a lock icon; otherwise the option
                // makes it public.
                CommentActionMenuOption(
                    icon = painterResource(
                        if (isPublic) HomeDrawableIds.home_icon_character_lock else HomeDrawableIds.icon_setting_public
                    ),
                    iconTint = AppTheme.colors.textPrimary,
                    text = stringResource(
                        if (isPublic) HomeStringIds.home_voice_set_private else HomeStringIds.home_voice_set_public
                    ),
                    textColor = AppTheme.colors.textPrimary,
                    onClick = onToggleVisibility,
                    testTag = "publish_voice_toggle_visibility"
                )
            }
            // Delete uses the danger colour for both its icon and its text.
            CommentActionMenuOption(
                icon = painterResource(HomeDrawableIds.icon_delete_outlined),
                iconTint = AppTheme.colors.danger,
                text = stringResource(StringResIds.common_delete),
                textColor = AppTheme.colors.danger,
                onClick = onDelete
            )
        }
    }
}
