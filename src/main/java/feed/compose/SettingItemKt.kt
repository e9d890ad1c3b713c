/*
 * Draws one clickable settings row: an optional tinted icon, a title, and an optional trailing
 * arrow. The caller's modifier comes first and is then extended with the test tag, debounced click
 * handling, full width and padding. Colors default to AppTheme values, and the arrow always uses
 * its own tint.
 */
package feed.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debounceClick
import app.compose2.debugTestTag
import kert.AppTheme
import com.callelor.moment.home.R

/**
 * The defaults for filter and textColor read AppTheme.colors at each call. Passing icon = 0 drops
 * the leading image.
 */
@Composable
fun SettingItem(
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int,
    filter: ColorFilter = ColorFilter.tint(AppTheme.colors.primaryText),
    title: String,
    textColor: Color = AppTheme.colors.primaryText,
    showArrow: Boolean = true,
    tag: String = "settings_item_cell",
    onClick: () -> Unit = {},
) {
    // Click handling sits before padding in the chain, so the whole padded row responds to taps,
    // not just its content.
    Row(
        modifier = modifier
            .debugTestTag(tag)
            .debounceClick(enabled = true, onClick = onClick)
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A resource id of 0 is invalid on Android, so painterResource is only called for a
        // nonzero icon.
        if (icon != 0) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = filter,
            )
        }
        // weight(1f) gives the title all width left over after the icon and arrow. This keeps the
        // arrow at the end, and long titles wrap instead of pushing it out.
        Text(
            modifier = Modifier
                .padding(start = 4.dp)
                .weight(1f),
            text = title,
            color = textColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Start,
        )
        // The arrow ignores the filter parameter, so a custom filter only tints the leading icon.
        if (showArrow) {
            Image(
                painter = painterResource(id = R.drawable.icon_setting_right_arrow),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                colorFilter = tint(AppTheme.colors.secondaryIcon),
            )
        }
    }
}
