/*
 * Draws a fixed-height pill with a tinted icon followed by a label, and both use the theme's
 * notifyRoleChanged colour. The Row itself has no click handler, so any click behaviour must come
 * in through the modifier the caller passes.
 */
package mers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.home.HomeDrawableIds
import com.callelor.moment.home.HomeStrings
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import app.compose2.debugTestTag
import app.widget.whiteLiquidStyle
import kert.AppTheme

@Composable
fun ZendaRioBackgroundExitButton(
    modifier: Modifier = Modifier
) {
    // Compose applies modifiers from the outside in: the caller's modifier comes first, then the
    // test tag, the 36dp height and the liquid style. The padding comes last, so it insets the
    // icon and text inside the styled area rather than shrinking that area.
    Row(
        modifier = modifier
            .debugTestTag("story_background_exit_button")
            .height(36.dp)
            .whiteLiquidStyle()
            .padding(start = 12.dp, end = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription marks the icon as decorative, which leaves the Text below as
        // the only label for accessibility services.
        Image(
            painter = painterResource(HomeDrawableIds.icon_enter_background),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = tint(AppTheme.colors.notifyRoleChanged)
        )

        // The 2dp start padding is the only gap between the 20dp icon and the label, because the
        // Row uses Arrangement.Start with no spacing.
        Text(
            text = stringResource(HomeStrings.home_ai_background_generate),
            modifier = Modifier
                .padding(start = 2.dp)
                .align(Alignment.CenterVertically),
            style = TextStyle(
                color = AppTheme.colors.notifyRoleChanged,
                fontSize = 15.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center
            )
        )
    }
}
