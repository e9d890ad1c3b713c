/*
 * Shows a points badge: a 20dp icon followed by the points count, in a 36dp-tall row with uneven
 * side padding. The count text is derived from the nullable input first, and the color falls back
 * to a theme color.
 */
package app.sticker

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.HomeDrawableIds
import kert.AppTheme
import kotlin.math.max

/**
 * For example, points 42 shows "42", points -3 shows "0", and null shows the placeholder.
 */
@Composable
fun PointsIcon(
    modifier: Modifier = Modifier,
    points: Int?,
    color: Color = AppTheme.colors.notifyRoleChanged,
) {
    // Unknown points show a placeholder; negative values are clamped to zero.
    val textStr = points?.let { max(points, 0).toString() } ?: "- -"
    Row(
        modifier = modifier
            .padding(start = 12.dp, end = 14.dp)
            .height(36.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription leaves the icon out of accessibility output, so the number
        // text is the only content read aloud.
        Image(
            painter = painterResource(HomeDrawableIds.home_icon_userprofile_points),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
        // The text takes the caller's color, so tinting the badge recolors only the number and not
        // the icon.
        Text(
            text = textStr,
            color = color,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
        )
    }
}
