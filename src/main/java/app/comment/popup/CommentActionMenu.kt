/*
 * Shows a popup menu of comment actions next to a given point. A PopupAnchorPositionProvider built
 * from the anchor places the popup. Each action row appears only when its callback is non-null.
 * Taps outside the popup close it through onDismiss. Each row gets its action callback unchanged,
 * and onDismiss is not given to the rows, so closing the menu after an action is up to the caller.
 */
package app.comment.popup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import app.shadow.commonShadow
import kert.AppTheme

/**
 * 在点击位置展示评论操作菜单。
 *
 * @param visible 菜单是否可见。
 * @param anchor 菜单锚点位置，为空时使用锚点区域的右上角。
 * @param onDismiss 关闭菜单回调。
 * @param onReply 回复操作。
 * @param onCopy 复制操作。
 * @param onReport 举报操作。
 * @param onDelete 删除操作。
 */
@Composable
fun CommentActionMenu(
    visible: Boolean,
    anchor: Offset?,
    onDismiss: () -> Unit,
    onReply: (() -> Unit)?,
    onCopy: (() -> Unit)?,
    onReport: (() -> Unit)?,
    onDelete: (() -> Unit)?,
) {
    // When hidden, nothing is composed, so the Popup leaves the composition instead of being kept
    // invisible.
    if (!visible) return
    // The 8 dp gap is rounded to whole pixels with the current density, because the position
    // provider works in integer pixels.
    val gapPx = with(LocalDensity.current) { 8.dp.roundToPx() }
    // The provider is recreated only when the anchor changes, so a new tap point moves the popup.
    val positionProvider = remember(anchor) {
        PopupAnchorPositionProvider(anchor = anchor, gapPx = gapPx)
    }
    // A focusable popup receives input itself, and a click outside it calls onDismiss.
    Popup(
        popupPositionProvider = positionProvider,
        onDismissRequest = onDismiss,
        properties = PopupProperties(
            focusable = true,
            dismissOnClickOutside = true,
        ),
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            // The background is drawn before the padding, so the 8 dp inset sits inside the
            // rounded 176 dp card.
            Column(
                modifier = Modifier
                    .width(176.dp)
                    .commonShadow(24.dp)
                    .background(
                        AppTheme.colors.background,
                        RoundedCornerShape(24.dp),
                    ).padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Rows appear in the fixed order reply, copy, report, delete, and each one appears
                // only when its callback is non-null; if all four are null, an empty card is
                // shown.
                onReply?.let { click ->
                    CommentActionMenuOption(
                        icon = painterResource(HomeDrawableIds.home_icon_reply),
                        iconTint = AppTheme.colors.text,
                        text = stringResource(HomeStringIds.home_comment_reply),
                        textColor = AppTheme.colors.text,
                        testTag = "comment_action_reply_button",
                        onClick = click,
                    )
                }
                onCopy?.let { click ->
                    CommentActionMenuOption(
                        icon = painterResource(HomeDrawableIds.home_icon_copy),
                        iconTint = AppTheme.colors.text,
                        text = stringResource(HomeStringIds.home_comment_copy),
                        textColor = AppTheme.colors.text,
                        testTag = "comment_action_copy_button",
                        onClick = click,
                    )
                }
                // Report and delete use the secondary colour for both the icon and the text, which
                // sets them apart from reply and copy.
                onReport?.let { click ->
                    CommentActionMenuOption(
                        icon = painterResource(HomeDrawableIds.icon_flag_outlined),
                        iconTint = AppTheme.colors.textSecondary,
                        text = stringResource(HomeStringIds.home_comment_report),
                        textColor = AppTheme.colors.textSecondary,
                        testTag = "comment_action_report_button",
                        onClick = click,
                    )
                }
                onDelete?.let { click ->
                    CommentActionMenuOption(
                        icon = painterResource(HomeDrawableIds.icon_delete_outlined),
                        iconTint = AppTheme.colors.textSecondary,
                        text = stringResource(HomeStringIds.home_comment_delete),
                        textColor = AppTheme.colors.textSecondary,
                        testTag = "comment_action_delete_button",
                        onClick = click,
                    )
                }
            }
        }
    }
}
