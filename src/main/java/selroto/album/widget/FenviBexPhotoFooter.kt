package selroto.album.widget

import app.compose2.debugTestTag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import compose.widget.BottomButton
import com.callelor.moment.home.HomeStrings as HomeStringIds
import kert.AppTheme

/**
 * The caller's modifier sizes and places the box, and the button stretches to its full width,
 * centered.
 */
@Composable
fun FenviBexPhotoFooter(
	modifier: Modifier,
	onClick: () -> Unit,
) {
	Box(
		modifier = modifier,
		contentAlignment = Alignment.Center,
	) {
		// primary is fixed to true, so this footer never switches to a disabled state the way
		// FenviBexRoleFooter does.
		BottomButton(
			modifier = (Modifier.fillMaxWidth()).debugTestTag("album_create_story_button"),
			primary = true,
			buttonText = stringResource(HomeStringIds.home_creator_go_create_story),
			primaryColor = AppTheme.colors.StorySource,
			onClick = onClick,
		) { text ->
			// The label keeps its own text color instead of BottomButton's onPrimary.
			Text(
				text = text,
				color = AppTheme.colors.submitRoleName,
				fontSize = 17.sp,
				fontWeight = FontWeight.W600
			)
		}
	}
}
