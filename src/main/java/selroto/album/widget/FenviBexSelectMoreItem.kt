/*
 * Draws a square tile with a 28 dp add icon centred on a themed background. It has no click
 * parameter, so any tap handling has to come through the caller's modifier.
 */
package selroto.album.widget

import app.compose2.debugTestTag
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.ColorFilter.Companion.tint
import com.callelor.moment.home.HomeDrawableIds
import kert.AppTheme

@Preview
@Composable
fun FenviBexSelectMoreItem(
	modifier: Modifier = Modifier,
) {
	// aspectRatio comes after fillMaxWidth, so the height matches the given width: a 120 dp wide
	// cell becomes 120 by 120.
	Box(
		modifier = modifier
			.fillMaxWidth()
			.background(AppTheme.colors.addItemBackground)
			.aspectRatio(1f),
		contentAlignment = Alignment.Center
	) {
		Box(
			modifier = (Modifier
				.fillMaxWidth()
				.aspectRatio(1f)).debugTestTag("album_add_photo_container"),
			contentAlignment = Alignment.Center
		) {
			// The icon has no content description and is recoloured with addItemIcon through a
			// tint filter.
			Image(
				painter = painterResource(id = HomeDrawableIds.home_icon_entry_add),
				contentDescription = null,
				modifier = Modifier.size(28.dp),
				colorFilter = tint(AppTheme.colors.addItemIcon)
			)
		}
	}
}
