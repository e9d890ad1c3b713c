/*
 * Renders the empty state for the on-this-day card: two overlapping, tilted picture cards, then a
 * title and a subtitle, stacked and centred in one column. All text and images come from the home
 * module's string and drawable resources, and colours come from AppTheme. The only input is the
 * caller's modifier.
 */
package card

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings as HomeStringIds
import kert.AppTheme

/**
 * The caller's modifier is extended with full width and content height, so the card always spans
 * its parent's width, whatever the caller passes.
 */
@Composable
internal fun OnThisDayEmptyCard(modifier: Modifier) { // Empty-state card
    Column(
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Two overlapping, tilted card images.
        Box(
            modifier = Modifier.wrapContentHeight().wrapContentWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Drawn first, so it sits behind the next image. Start padding comes before the size,
            // so this child lays out 121 dp wide (26 + 95) and 127 dp tall. The clip follows the
            // rotate, so the rounded corners turn with the image.
            Image(
                painter = painterResource(HomeDrawableIds.home_icon_on_this_day_overlay_card2),
                contentDescription = null,
                modifier = Modifier.padding(start = 26.dp).height(127.dp).width(95.dp).rotate(7.45f).clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop
            )
            // Drawn last, so it covers the first card. Its top padding gives a 142 dp tall layout
            // (15 + 127). The Box therefore wraps to 121 by 142 dp. Rotation does not change
            // layout size, so the tilted corners may draw slightly outside that box.
            Image(
                painter = painterResource(HomeDrawableIds.home_icon_on_this_day_overlay_card1),
                contentDescription = null,
                modifier = Modifier.padding(top = 15.dp).height(127.dp).width(95.dp).rotate(-4.73f).clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop
            )
        }

        // Fixed gap between the image pair and the title.
        Spacer(Modifier.height(36.dp))

        Text(
            text = stringResource(HomeStringIds.home_on_this_day_empty_title),
            color = AppTheme.colors.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.W500
        )

        Spacer(Modifier.height(8.dp))

        // The subtitle uses the secondary text colour and a smaller size, so it reads below the
        // title.
        Text(
            text = stringResource(HomeStringIds.home_on_this_day_empty_subtitle),
            color = AppTheme.colors.textSecondary,
            fontSize = 15.sp,
            fontWeight = FontWeight(400),
        )
    }
}
