/*
 * Draws a pill-shaped save button: a row on the accent color with a circle-shaped background,
 * holding a 20 dp save icon and the given label in the on-accent color, centered together. Taps
 * and placement come only from the caller's modifier, because the button sets no click handling of
 * its own.
 */
package musicwidget

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose2.debugTestTag
import com.callelor.moment.home.HomeDrawableIds
import drawable.Dimens
import kert.AppTheme

@Composable
fun MusicSettingSaveBtn(modifier: Modifier, buttonText: String) {
	// The caller's modifier comes first, so whatever it sets wraps the height, the 173 dp minimum
	// width, the background and the 14 dp side padding added here.
	Row(
		modifier = modifier
			.debugTestTag("publish_music_save_button")
			.height(Dimens.commonBottomButtonHeight)
			.widthIn(min = 173.dp)
			.background(AppTheme.colors.accent, CircleShape)
			.padding(horizontal = 14.dp),
		horizontalArrangement = Arrangement.Center,
		verticalAlignment = Alignment.CenterVertically
	) {
		// The icon has no content description, so accessibility services announce only the text
		// label.
		Image(
			painterResource(HomeDrawableIds.home_icon_music_save), null,
			Modifier.size(20.dp),
			colorFilter = ColorFilter.tint(AppTheme.colors.onAccent), alignment = Alignment.TopStart
		)
		// The 4 dp start padding is the only gap between the icon and the label.
		Text(
			buttonText, Modifier.padding(start = 4.dp),
			color = AppTheme.colors.onAccent,
			fontWeight = FontWeight.W600,
			fontSize = 17.sp
		)
	}
}
