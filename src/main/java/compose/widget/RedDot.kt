/*
 * Draws a count badge that shows nothing for zero or negative counts and caps its label at "99+".
 */
package compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kert.AppTheme

@Composable
fun RedDot(
    modifier: Modifier,
    size: Dp = 18.dp,
    count: Int,
) {
    if (count > 0) {
        Box(
            modifier = modifier
                .background(
                    color = AppTheme.colors.badgeBackground,
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(size)
                )
                .defaultMinSize(size, size)
                .padding(horizontal = 4.dp, vertical = 0.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = if (count > 99) "99+" else "$count",
                color = AppTheme.colors.badgeText,
                fontSize = 11.sp,
                fontWeight = FontWeight.W600,
                textAlign = TextAlign.Center
            )
        }
    }
}
