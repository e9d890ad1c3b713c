/*
 * Shows a pill-shaped menu with one tappable row, an icon and a label, in a transparent overlay
 * near the top-end corner. A full-size Box behind the menu calls onDismiss on a tap outside the
 * row, and the same callback is also the overlay's dismiss action, while tapping the row calls
 * onMenuClicked. The row and the pressed tint share one interaction source, so holding the row
 * tints the whole pill. Only offset.y is read; offset.x has no effect on placement.
 */
package selroto.album.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.shadow.commonShadow
import com.callelor.moment.home.HomeDrawableIds
import kert.AppTheme
import navigation.overlay.BaseOverlayEx

@Composable
fun OnThisDayCardHideMenu(
    offset: DpOffset,
    onDismiss: () -> Unit,
    onMenuClicked: () -> Unit,
) {
    // onDismiss serves both as the overlay's own dismiss action and as the click handler of the
    // full-size Box below.
    BaseOverlayEx(
        enterAnimated = true,
        dismissible = true,
        scrimAlpha = 0f,
        onDismissAction = onDismiss,
    ) {
        // Fills the overlay so a tap outside the menu row reaches this handler and dismisses.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .debounceClick(onClick = onDismiss),
            contentAlignment = Alignment.TopStart,
        ) {
            val colors = AppTheme.colors
            // Place the menu just below the given offset, never above the top edge
            val topPadding = (40.dp + offset.y).coerceAtLeast(0.dp)
            // TopEnd overrides the outer TopStart alignment, so the pill sits 8.dp in from the end
            // edge; its width follows the row and its height is fixed at 56.dp.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(
                        top = topPadding,
                        end = 8.dp,
                    )
                    .commonShadow()
                    .wrapContentWidth()
                    .height(56.dp)
                    .background(
                        color = colors.popupBackground,
                        shape = CircleShape,
                    )
            ) {
                // Remembered so the same source survives recomposition; the row's click reports
                // presses into it.
                val interactionSource = remember { MutableInteractionSource() }
                val isPressed by interactionSource.collectIsPressedAsState()
                // Padding comes before the click modifier, so only the icon, label and their 8.dp
                // gap respond to taps, not the 16.dp edges.
                Row(
                    modifier = Modifier
                        .padding(
                            horizontal = 16.dp,
                        )
                        .wrapContentWidth()
                        .height(56.dp)
                        .debounceClick(
                            interactionSource = interactionSource,
                            onClick = onMenuClicked,
                        ),
                    horizontalArrangement = Arrangement.Absolute.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null contentDescription marks the icon as decorative, leaving the Text to
                    // carry the meaning.
                    Image(
                        painter = painterResource(HomeDrawableIds.home_icon_on_this_day_delete),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                    )
                    Text(
                        text = "移除往年今日",
                        color = colors.textPrimary,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.W500,
                    )
                }
                // Pressed-state overlay over the whole menu
                if (isPressed) {
                    // matchParentSize sizes the tint to the pill without changing its measurement,
                    // and being drawn last puts it above the row.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(colors.pressedOverlay, CircleShape)
                    )
                }
            }
        }
    }
}
