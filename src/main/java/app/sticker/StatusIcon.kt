/*
 * Draws a compact status badge: an optional 16dp drawable followed by a short label, inside a row
 * of fixed 20dp height. The row itself aligns children to the top, but each child centers itself
 * vertically, so the icon and text share one midline. The preview renders the label alone.
 */
package app.sticker

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kert.AppTheme

@Composable
fun StatusIcon(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int = 0,
    des: String,
) {
    // The height stays 20dp whatever the label's font size, leaving 2dp above and below the 16dp
    // icon.
    Row(
        modifier = modifier.height(20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // An icon id of 0 means the label is shown without an icon
        if (iconRes != 0) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // rely on the label text instead.
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 2.dp)
                    .size(16.dp)
                    .align(Alignment.CenterVertically),
            )
        }
        // Text centering only affects wrapped lines here, since the row is sized to its content.
        Text(
            text = des,
            modifier = Modifier.align(Alignment.CenterVertically),
            color = AppTheme.colors.statusText,
            fontSize = 13.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
@Preview
fun StatusIconPreview() {
    // An iconRes of 0 exercises the text-only branch.
    StatusIcon(
        iconRes = 0,
        des = "审核中",
    )
}
