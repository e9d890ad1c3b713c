/*
 * Shows a full-width row that prompts about photo access, with a 24dp album-permission icon, a
 * localized message and a right arrow. The caller's modifier comes first in the chain, so a click
 * handler passed in covers the whole row, padding and background included, since the row has no
 * click handling of its own.
 */
package mgor

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.R
import kert.AppTheme

@Preview
@Composable
fun AlbumPermissionItem(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth()
            .background(AppTheme.colors.containerBackground)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is decorative, so it has no content description.
        Image(
            painter = painterResource(id = HomeDrawableIds.home_icon_album_permission),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )

        // weight(1f) gives the text all width left after both icons, which pushes the arrow to the
        // right edge. Padding comes before weight, so the 8dp gaps sit inside that share.
        Text(
            text = stringResource(R.string.home_album_go_settings_photo_access),
            color = AppTheme.colors.textColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.W500,
            modifier = Modifier.padding(horizontal = 8.dp).weight(1f)
        )

        // The arrow uses the same tint as the text, so both follow the theme together.
        Image(
            painter = painterResource(id = HomeDrawableIds.home_icon_entry_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = tint(AppTheme.colors.textColor),
        )
    }
}
