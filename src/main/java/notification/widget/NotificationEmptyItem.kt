/*
 * Lays out fixed-size blocks in the theme's placeholder colour for a loading notification row;
 * nothing depends on data, so every call draws the same shapes. The @Preview annotation lets the
 * IDE render it alone on a background.
 */
package notification.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import kert.AppTheme

/**
 * 通知列表的占位条目：头像与两行文字的灰色色块。
 */
@Preview(showBackground = true)
@Composable
fun NotificationEmptyItem() {
    // Full-width row with 16dp side and 12dp vertical padding, 12dp between avatar and text
    // column, both centred vertically.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                horizontal = 16.dp,
                vertical = 12.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // A 28dp corner radius on a 56dp square makes the avatar a circle.
        Box(
            modifier = Modifier
                .background(
                    color = AppTheme.colors.placeholder,
                    shape = RoundedCornerShape(28.dp),
                )
                .size(56.dp),
        )
        // weight(1f) gives the column all width left after the avatar and gap, so the bars scale
        // with screen width.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Padding comes before background, so the 86dp end inset stays unpainted and shortens
            // this 14dp-high bar.
            Box(
                modifier = Modifier
                    .padding(
                        end = 86.dp,
                    )
                    .fillMaxWidth()
                    .height(14.dp)
                    .fillMaxWidth()
                    .background(
                        color = AppTheme.colors.placeholder,
                        shape = RoundedCornerShape(28.dp),
                    ),
            )
            // The 11dp top padding separates it from the first bar, and the larger 156dp end inset
            // keeps it shorter than the first.
            Box(
                modifier = Modifier
                    .padding(
                        top = 11.dp,
                        end = 156.dp,
                    )
                    .height(10.dp)
                    .fillMaxWidth()
                    .background(
                        color = AppTheme.colors.placeholder,
                        shape = RoundedCornerShape(28.dp),
                    ),
            )
        }
    }
}
