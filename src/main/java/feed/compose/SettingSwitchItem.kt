/*
 * Draws one settings row with an optional untinted icon, a title that takes the spare width and a
 * switch at the end. Only the switch reacts to taps. Its callback, onCheckedChange, receives no
 * value, so the caller must invert its own state and pass it back as checked.
 */
package feed.compose

import app.compose2.debugTestTag
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp


import com.callelor.moment.common.compose.widget.SwitchButton

import kert.AppTheme

/**
 * Every parameter has a default, which lets the preview annotation render this composable
 * directly, with an empty title and no icon.
 */
@Preview
@Composable
fun SettingSwitchItem(
    modifier: Modifier = Modifier,
    icon: Int = 0,
    title: String = "",
    titleColor: Color = AppTheme.colors.primary,
    checked: Boolean = false,
    onCheckedChange: () -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Resource id 0 skips the image; unlike the radio row, no colour filter is applied.
        if (icon != 0) {
            Image(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(24.dp))
        }
        Text(
            text = title,
            modifier = Modifier.padding(start = 4.dp).weight(1f),
            color = titleColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Start,
        )
        // The checked state is passed as enabled; the test tag is built from the title, so it
        // stays unique only while titles do.
        SwitchButton(
            modifier = (Modifier.height(32.dp).width(52.dp)).debugTestTag("settings_${title}_switch"),
            size = 26.dp,
            enabled = checked,
            callback = onCheckedChange,
        )
    }
}
