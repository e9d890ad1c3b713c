/*
 * Shows a list of PopupMenuItem entries as a floating, focusable menu card placed by the given
 * alignment and offset. Each item becomes a fixed-size row with an icon and a label, and both fall
 * back to the theme's onSurface color when the item gives none. A tap on a row calls onDismiss and
 * then the item's own onClick, so the caller can hide the menu and act in one step.
 */
package loxs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme

/**
 * Nothing here hides the popup itself, so onDismiss must make the caller stop composing it, both
 * on outside dismissal and after a row click.
 */
@Composable
fun StylePopupMenu(
    items: List<PopupMenuItem>,
    onDismiss: () -> Unit,
    alignment: Alignment = Alignment.TopEnd,
    offset: IntOffset = IntOffset.Zero
) {
    // With focusable set to true, the popup receives back presses and outside touches, which
    // Compose reports through onDismissRequest.
    Popup(
        alignment = alignment,
        offset = offset,
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = true)
    ) {
        // The shadow and the background use the same 24.dp rounded shape, so the shadow follows
        // the card's corners; the 8.dp padding sits inside the background.
        Box(
            modifier = Modifier
                .width(IntrinsicSize.Min)
                .shadow(
                    8.dp,
                    RoundedCornerShape(24.dp)
                )
                .background(AppTheme.colors.surface, RoundedCornerShape(24.dp))
                .padding(8.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // IntrinsicSize.Min lets the card shrink to its rows; since every row is 160.dp wide,
            // the card ends up 160 + 8 + 8 = 176.dp across.
            Column(
                modifier = Modifier.width(IntrinsicSize.Min),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each row is 40.dp tall and clipped with a 20.dp radius, which makes it a full
                // pill; the test tag is added only when testTag is non-null.
                items.forEachIndexed { _, item ->
                    Row(
                        modifier = (item.testTag?.let { Modifier.debugTestTag(it) } ?: Modifier)
                            .width(160.dp)
                            .height(40.dp)
                            .clip(RoundedCornerShape(20.dp))
                            .debounceClick {
                                // The dismissal runs before the item action, so an action that
                                // opens another dialog starts after this menu has been asked to
                                // close.
                                onDismiss()
                                item.onClick()
                            }
                            .padding(horizontal = 8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A null contentDescription leaves the label text as the row's only
                        // readable description.
                        Icon(
                            painter = painterResource(item.iconResId),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = item.iconTint ?: AppTheme.colors.onSurface
                        )
                        Text(
                            text = item.text,
                            modifier = Modifier.padding(start = 8.dp),
                            color = item.textColor ?: AppTheme.colors.onSurface,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.W500
                        )
                    }
                }
            }
        }
    }
}
