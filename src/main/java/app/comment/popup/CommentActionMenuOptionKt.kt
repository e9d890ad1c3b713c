/*
 * Draws one row of an action menu: a tinted 20dp icon, an 8dp gap and a one-line label, inside a
 * 40dp-high, full-width rounded row. The same MutableInteractionSource is passed to the click
 * modifier and read back as pressed state. The row's background therefore swaps to the pressed
 * surface color while a finger is down. That swap is the only press feedback, since no ripple
 * indication is set.
 */
package app.comment.popup

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme

@Composable
fun CommentActionMenuOption(
    icon: Painter,
    iconTint: Color,
    text: String,
    textColor: Color,
    testTag: String = "comment_action_menu_option",
    onClick: () -> Unit
) {

    // remember keeps one interaction source across recompositions, so the press events from the
    // click modifier and the pressed state read below stay tied to the same object.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Reading isPressed recomposes the row whenever a press starts or ends, which repaints the
    // background.
    val bgColor = if (isPressed) AppTheme.colors.surfacePressed else AppTheme.colors.surface

    // Modifier order matters here. The clip comes before background, so the color fills a
    // 20dp-radius shape; on a 40dp-high row that makes both ends fully round. The padding comes
    // after background, so the color spans the whole width while the content sits 8dp in.
    val modifier = Modifier
        .fillMaxWidth()
        .height(40.dp)
        .clip(RoundedCornerShape(20.dp))
        .debugTestTag(testTag)
        .debounceClick(interactionSource = interactionSource, indication = null) { onClick() }
        .background(bgColor)
        .padding(horizontal = 8.dp)

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        // No content description, so the icon is not described separately; the label text carries
        // the meaning.
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = iconTint
        )

        Spacer(modifier = Modifier.width(8.dp))

        // A single line with ellipsis keeps long labels from overflowing the fixed 40dp height.
        Text(
            text = text,
            color = textColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
