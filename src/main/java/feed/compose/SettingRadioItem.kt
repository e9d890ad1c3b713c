/*
 * Draws one settings row with an optional icon, a title that fills the spare width and a radio
 * indicator at the end. The whole row and the indicator both go through debounceClick to the same
 * onClick. The selected flag only decides how the indicator is drawn, so the caller owns the
 * selection state and must change it inside onClick.
 */
package feed.compose

import app.compose2.debugTestTag
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.compose2.debounceClick

import compose.widget.RatioIcon

import kert.AppTheme

@Composable
fun SettingRadioItem(
    modifier: Modifier = Modifier,
    icon: Int,
    filter: ColorFilter? = ColorFilter.tint(AppTheme.colors.primary),
    title: String,
    titleColor: Color = AppTheme.colors.primary,
    onClick: () -> Unit = {},
    selected: Boolean = false,
) {
    // The test tag includes the title, so rows with equal titles share a tag; the end padding is
    // only 4.dp because the indicator adds 12.dp of its own.
    Row(
        modifier = modifier.debugTestTag("settings_${title}_radio")
            .debounceClick(indication = LocalIndication.current, onClick = onClick)
            .fillMaxWidth()
            .padding(start = 16.dp, top = 0.dp, end = 4.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Resource id 0 means no icon, so painterResource is skipped; passing a null filter draws
        // the icon in its own colours instead of tinted with the theme primary.
        if (icon != 0) {
            Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp), colorFilter = filter)
        }
        Text(
            text = title,
            modifier = Modifier.padding(start = 4.dp).weight(1f),
            color = titleColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Start,
        )
        // A 48.dp touch box minus 12.dp padding on each side leaves the 24.dp indicator visible;
        // its own click handler calls the same onClick as the row.
        RatioIcon(
            modifier = Modifier.size(48.dp).debounceClick { onClick() }.padding(12.dp),
            checked = selected,
            size = 24.dp,
            tintColors = arrayOf(AppTheme.colors.primary, AppTheme.colors.secondary),
        )
    }
}

@Preview
@Composable
fun SettingRadioItemPreview() {
    // Uses icon 0, so only the title and an unselected indicator appear.
    SettingRadioItem(icon = 0, title = "测试")
}
