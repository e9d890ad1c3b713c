/*
 * Draws a one-line banner in a rounded card, with a permission icon, a label pointing to photo
 * access in settings, and a right arrow. It has no click handling of its own, so any tap behaviour
 * must come through the modifier the caller passes in.
 */
package selroto.album.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings
import kert.AppTheme
import androidx.compose.ui.graphics.ColorFilter.Companion.tint

@Preview
@Composable
fun FenviBexPermissionHeaderItem(
    modifier: Modifier = Modifier,
) {
    // The first padding is an 8dp margin outside the rounded background. The padding after the
    // background insets the content 16dp sideways and 12dp vertically.
    Row(
        modifier = modifier
            .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
            .fillMaxWidth()
            .wrapContentHeight()
            .background(AppTheme.colors.headerBackground, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = HomeDrawableIds.home_icon_album_permission),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
        
        // weight(1f) gives the label all the width left over after the two icons, which pins the
        // arrow to the right edge. Long text wraps within that space.
        Text(
            text = stringResource(id = HomeStrings.home_album_go_settings_photo_access),
            color = AppTheme.colors.textSecondary,
            fontSize = 13.sp,
            fontWeight = FontWeight.W500,
            modifier = Modifier.padding(horizontal = 8.dp).weight(1f)
        )

        // The arrow is tinted to match the label's colour, while the permission icon is left
        // untinted.
        Image(
            painter = painterResource(id = HomeDrawableIds.home_icon_entry_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = tint(AppTheme.colors.textSecondary)
        )
    }
}
